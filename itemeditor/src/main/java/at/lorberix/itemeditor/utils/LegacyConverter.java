package at.lorberix.itemeditor.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryEvent;

/**
 * This class will hold various methods for converting certain
 * materials and other stuff with spigot api changes so that the
 * plugin still works on various versions
 */
public final class LegacyConverter {
    private LegacyConverter() { }

    /**
     * Filled once in the static block below; stays at these defaults if parsing fails.
     */
    public static String MAJOR_MC_VERSION = "";
    public static int MAJOR_MC_VERSION_INT = -1;
    public static String MC_VERSION;

    static {
        init();
    }

    /**
     * Stores current mc version
     */
    private static void init() {
        // Takes the craftbukkit package name of the running server, e.g. "v1_12_R1" after the
        // prefix is stripped.
        String packageName = Bukkit.getServer().getClass().getPackage().toString();
        packageName = packageName.replace("package", "").trim();
        packageName = packageName.replace("org.bukkit.craftbukkit.", "");
        // Package toString may carry the jar's specification title and version after a comma,
        // which are cut off here.
        packageName = packageName.split(",")[0];
        MC_VERSION = packageName;
        // Keeps text after the first underscore, "12_R1", and the first digit run then yields 12.
        MAJOR_MC_VERSION = MC_VERSION.substring(MC_VERSION.indexOf('_') + 1);
        final Matcher matcher = Pattern.compile("\\d+").matcher(MAJOR_MC_VERSION);
        if(!matcher.find()) {
            System.err.println("Error whilst loading MC version?? :: " + MAJOR_MC_VERSION);
            // With no digits the plugin named "ItemEditor" is disabled and the version stays -1.
            Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin("ItemEditor"));
            return;
        }
        MAJOR_MC_VERSION = matcher.group();
        try {
            MAJOR_MC_VERSION_INT = Integer.parseInt(MAJOR_MC_VERSION);
        }catch(NumberFormatException e) {
            System.err.println("Error whilst loading MC version (num_convert)?? :: " + MAJOR_MC_VERSION);
        }
    }

    /**
     * Returns the glass pane material for the running version
     * @return black stained glass pane
     */
    public static Material getGlassPaneMaterial() {
        if(isPre1_13())
            return Material.getMaterial("STAINED_GLASS_PANE");
        return Material.BLACK_STAINED_GLASS_PANE;
    }

    /**
     * Returns the sign material for the running version
     * @return sign
     */
    public static Material getSignMaterial() {
        if(isPre1_14())
            return Material.getMaterial("SIGN");
        return Material.getMaterial("OAK_SIGN");
    }

    /**
     * Returns the skull material for the running version
     * @return skull item
     */
    public static Material getSkullMaterial() {
        if(isPre1_13())
            return Material.getMaterial("SKULL_ITEM");
        return Material.PLAYER_HEAD;
    }

    /**
     * Returns the banner material for the running version
     * @return banner
     */
    public static Material getBannerMaterial() {
        if(isPre1_13())
            return Material.getMaterial("BANNER");
        return Material.BLUE_BANNER;
    }


    /**
     * Returns the firework rocket material for the running version
     * @return firework rocket
     */
    public static Material getFireworkRocketMaterial() {
        if(isPre1_13())
            return Material.getMaterial("FIREWORK");
        return Material.FIREWORK_ROCKET;
    }

    /**
     * Returns the inventory name of the event
     * @param event the event
     * @return the inventory name
     */
    public static String getInventoryName(InventoryEvent event) {
        String name;
        if(isPre1_13()) {
            // Old servers read the title from the inventory; newer ones only expose it on the
            // view.
            name = event.getInventory().getName();
        }else {
            name = event.getView().getTitle();
        }
        return name;
    }

    /**
     * Checks if server uses pre 1.14 version
     *
     * @return true if pre 1.14
     */
    public static boolean isPre1_14() {
        // An unknown version (-1) counts as modern, so the newer material names are used.
        return MAJOR_MC_VERSION_INT != -1 && MAJOR_MC_VERSION_INT < 14;
    }

    public static boolean isPre1_13() {
        return MAJOR_MC_VERSION_INT != -1 && MAJOR_MC_VERSION_INT < 13;
    }

}
