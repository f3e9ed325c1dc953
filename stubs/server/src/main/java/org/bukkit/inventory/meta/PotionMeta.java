// Stand-in (stubs/server) for the Bukkit API: the meta of a potion, with base potion, custom effects and colour.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
	private static final long serialVersionUID = 1L;

	private PotionData base = new PotionData(PotionType.WATER);
	private ArrayList<PotionEffect> effects = new ArrayList<>();
	private Color color;

	public PotionData getBasePotionData() {
		return base;
	}

	public List<PotionEffect> getCustomEffects() {
		return new ArrayList<>(effects);
	}

	/** An effect of the same type is replaced in its place: ItemEditor always asks to overwrite. */
	public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
		for (int i = 0; i < effects.size(); i++) {
			if (effects.get(i).getType() == effect.getType()) {
				effects.set(i, effect);
				return true;
			}
		}
		return effects.add(effect);
	}

	public boolean removeCustomEffect(PotionEffectType type) {
		return effects.removeIf(effect -> effect.getType() == type);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public PotionMeta clone() {
		PotionMeta copy = (PotionMeta) super.clone();
		copy.effects = new ArrayList<>(effects);
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		// Only the base potion types are compared here, so the extended and upgraded flags are
		// ignored, unlike Bukkit, which compares the whole PotionData.
		return super.equals(o) && base.getType() == ((PotionMeta) o).base.getType() && effects.equals(((PotionMeta) o).effects)
				&& Objects.equals(color, ((PotionMeta) o).color);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return super.toString() + " base=" + base.getType() + (effects.isEmpty() ? "" : " effects=" + effects)
				+ (color != null ? " color=" + color : "");
	}
}
