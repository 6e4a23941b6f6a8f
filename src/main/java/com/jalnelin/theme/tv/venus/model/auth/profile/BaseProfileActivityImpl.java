/*
 * Declares an abstract base profile activity that adds nothing to the version-two profile activity
 * it extends.
 */
package com.jalnelin.theme.tv.venus.model.auth.profile;

import com.jalnelin.theme.tv.venus.model.auth.profile.v2.VtnBaseProfileActivityV2;

public abstract class BaseProfileActivityImpl
        extends VtnBaseProfileActivityV2 {

}
