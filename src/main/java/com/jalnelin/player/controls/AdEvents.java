/*
 * Builds the event names handed to the host as a category prefix, an underscore and the name. For
 * example, create(Category.AD, "start") gives "ad_start". The other factory methods all end in
 * create.
 */
package com.jalnelin.player.controls;

/** Event names sent to the host: "video_<name>" for content, "ad_<name>" for ads. */
final class AdEvents {

    enum Category {
        VIDEO("video"), AD("ad");

        final String prefix;

        Category(String prefix) {
            this.prefix = prefix;
        }
    }

    /** The same categories under the name some callers use. */
    static final class Target {
        /**
         * Aliases of the Category constants, so Target.AD is the same object as Category.AD.
         */
        static final Category VIDEO = Category.VIDEO;
        static final Category AD = Category.AD;
    }

    private AdEvents() {}

    static String create(Category category, String name) {
        return category.prefix + "_" + name;
    }

    /**
     * Same result as create.
     */
    static String format(Category category, String name) {
        return create(category, name);
    }

    static String forTarget(Category category, String name) {
        return create(category, name);
    }

    static String forScene(AdPlayer scene, String name) {
        // A null scene, or one whose kind is not AD, counts as video content.
        return create(scene != null && scene.kind == AdPlayer.MediaKind.AD ? Category.AD : Category.VIDEO, name);
    }

    static String build(AdPlayer scene, String name) {
        return forScene(scene, name);
    }
}
