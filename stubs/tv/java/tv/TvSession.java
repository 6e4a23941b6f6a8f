package tv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * One TV session inside Robolectric (started by TvRunner): starts the app, then runs one command a
 * line: a remote key (UP, DOWN, LEFT, RIGHT, OK, BACK, PLAY_PAUSE, FAST_FORWARD, REWIND, SEARCH),
 * `type TEXT`, `wait SECONDS` or `get [URL]`, and prints the screen after each. '#' starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class TvSession {
    static final String SCRIPT = "tv.script";

    @Test
    public void session() throws Exception {
        String script = System.getProperty(SCRIPT);
        InputStream in = script != null ? new FileInputStream(script) : System.in;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        PrintStream out = System.out;
        System.setOut(System.err); // the app's and Robolectric's prints go to stderr, the screens to stdout
        Tv tv = Tv.start();
        out.print(tv.screen());
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            String[] cmd = line.split("\\s+", 2);
            String arg = cmd.length > 1 ? cmd[1] : "";
            switch (cmd[0].toLowerCase()) {
                case "type":
                    tv.type(arg);
                    break;
                case "wait":
                    tv.waitSeconds(arg.matches("\\d+(\\.\\d*)?") ? Double.parseDouble(arg) : 1);
                    break;
                case "get": // with no URL: the first link on the screen, as a phone reading it would
                    for (String text : tv.texts()) if (arg.isEmpty() && text.matches("https?://\\S+")) arg = text;
                    out.println(tv.get(arg));
                    break;
                default:
                    tv.press(cmd[0]);
            }
            out.print(tv.screen());
            out.flush();
        }
    }
}
