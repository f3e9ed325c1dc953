package at.lorberix.itemeditor.utils;

/**
 * All chat events generated from the plugin will have this as a type. Each constant names the
 * value the next chat message from a player is read as.
 */
public enum EnterType {

    NAME,
    ENCH_LEVEL,
    LORE,
    SKULL_NAME,
    POT_DURATION,
    POT_AMPLIFIER,
    SLOT,
    OPERATION,
    ATTRVAL;
}
