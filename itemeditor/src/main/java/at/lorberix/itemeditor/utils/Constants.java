/*
 * Holds the permission node strings the plugin checks, one per command plus itemeditor.use, with
 * ALL_PERMS gathering all seven.
 */
package at.lorberix.itemeditor.utils;

/**
 * All used constants by the plugin
 */
public final class Constants {

    /**
     * A private constructor keeps this constants holder from being instantiated.
     */
    private Constants() {}

    /* Permission constants */
    public static final String PERM_WILDCARD = "itemeditor.use";
    public static final String PERM_CMD_EDIT = "itemeditor.cmd.edit";
    public static final String PERM_CMD_GIVE = "itemeditor.cmd.give";
    public static final String PERM_CMD_SAVE = "itemeditor.cmd.save";
    public static final String PERM_CMD_DELETE = "itemeditor.cmd.delete";
    public static final String PERM_CMD_LIST = "itemeditor.cmd.list";
    public static final String PERM_CMD_GET = "itemeditor.cmd.get";
    public static String[] ALL_PERMS = new String[] { PERM_WILDCARD, PERM_CMD_DELETE, PERM_CMD_EDIT, PERM_CMD_GIVE, PERM_CMD_SAVE, PERM_CMD_LIST, PERM_CMD_GET };
}
