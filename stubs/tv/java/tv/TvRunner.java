package tv;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The TV runner (stand-in for the TV host): `TvRunner [script]` runs the app under Robolectric
 * (see TvSession) and reads remote commands from the script file, or from standard input.
 */
public class TvRunner {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty(TvSession.SCRIPT, args[0]);
        Result result = new JUnitCore().run(TvSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println("tv: the app stopped: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1); // Volley and backend threads are not daemons
    }
}
