package at.lorberix.itemeditor.utils;

/**
 * Declaration order fixes ordinal() and values(), so reordering changes both.
 */
public enum EnterType {
    
    NAME, ENCH_LEVEL, LORE, SKULL_NAME, POT_DURATION, POT_AMPLIFIER;
}
