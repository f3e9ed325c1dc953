package at.lorberix.itemeditor.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Turns an item into a Base64 text for the item files, and back.
 */
public final class ItemSerializer {
    private ItemSerializer() { }

    public static String toBase64(ItemStack itemStack) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeObject(itemStack);
        } catch (IOException e) {
            // Only a stack that cannot be written at all gets here; memory streams do not fail.
            throw new IllegalStateException("Unable to save the item", e);
        }
        // The bytes are read only after the try has closed, and so flushed, the stream; inside it,
        // buffered data could be missing.
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static ItemStack fromBase64(String data) throws IOException {
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            // Data that decodes to some other object fails this cast with a ClassCastException,
            // which is not wrapped.
            return (ItemStack) in.readObject();
        } catch (ClassNotFoundException e) {
            // Wrapped so callers handle a single IOException for unreadable data.
            throw new IOException("Unable to read the item", e);
        }
    }
}
