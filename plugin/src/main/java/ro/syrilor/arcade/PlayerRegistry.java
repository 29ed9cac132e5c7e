/*
 * Keeps GamePlayer objects keyed by UUID in insertion order, with lookups and containment checks
 * that accept an entity or any object and ignore non-players. Removal behavior depends on the
 * static removeSupported flag shared by every instance. Until add's probe sets it, clear does
 * nothing and the remove path only looks entries up. Iteration and forEach walk the values in
 * insertion order.
 */
package ro.syrilor.arcade;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class PlayerRegistry implements Iterable {
	/**
	 * Static and only ever set to true, so one successful probe enables real removal in every
	 * registry.
	 */
	private static boolean removeSupported = false;
	private Map players = new LinkedHashMap();

	public final void clear() {
		// While the flag is false, clear leaves all entries and size is unchanged.
		if (removeSupported) {
			this.players.clear();
		}

	}

	public final int size() {
		return this.players.size();
	}

	@Override
	public Iterator iterator() {
		return this.players.values().iterator();
	}

	private GamePlayer getByUuid(UUID uuid) {
		return (GamePlayer) this.players.get(uuid);
	}

	public final GamePlayer getByEntity(Entity entity) {
		// A null or non-player entity returns null without a lookup.
		if (entity != null && entity.getType() == EntityType.PLAYER) {
			return this.getByUuid(entity.getUniqueId());
		}

		return null;
	}

	public final GamePlayer getByObject(Object object) {
		if (object != null && object instanceof Player) {
			return this.getByUuid(((Player) object).getUniqueId());
		}

		return null;
	}

	public final void remove(GamePlayer gamePlayer) {
		this.takeByUuid(gamePlayer.getUuid());
	}

	private GamePlayer takeByUuid(UUID uuid) {
		// With the flag false, the entry is returned but stays in the map.
		return removeSupported ? (GamePlayer) this.players.remove(uuid) : (GamePlayer) this.players.get(uuid);
	}

	private GamePlayer takeByEntity(Entity entity) {
		if (entity != null && entity.getType() == EntityType.PLAYER) {
			return this.takeByUuid(entity.getUniqueId());
		} else {
			return null;
		}
	}

	private GamePlayer takeByObject(Object object) {
		if (object != null && object instanceof Player) {
			return this.takeByUuid(((Player) object).getUniqueId());
		} else {
			return null;
		}
	}

	private boolean containsUuid(UUID uuid) {
		return this.players.containsKey(uuid);
	}

	public final boolean containsEntity(Entity entity) {
		if (entity != null && entity.getType() == EntityType.PLAYER && this.containsUuid(entity.getUniqueId())) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean containsObject(Object object) {
		if (object != null && object instanceof Player && this.containsUuid(((Player) object).getUniqueId())) {
			return true;
		} else {
			return false;
		}
	}

	public final void add(GamePlayer gamePlayer) {
		// The probe repeats on each add until it succeeds. Any exception is swallowed and leaves
		// the flag false.
		if (!removeSupported) {
			// Reflection probe whose result decides whether entries are really cleared and removed.
			try {
				Class type = Class.forName(TextUtil.encodeIndexes(17, 14, -1, 5, 17, 29, 29, 18, 19, 24, 11, 4, 17, -1,
						0, 17, 2, 0, 3, 4, -1, 36, 17, 2, 0, 3, 4));
				Predicate<Method> filter = method -> method.getName()
						.equals(TextUtil.encodeIndexes(11, 14, 0, 3, 38, 14, 13, 5, 8, 6, 26));
				Method[] methods;
				int length = (methods = type.getDeclaredMethods()).length;

				for (int index = 0; index < length; ++index) {
					if (filter.test(methods[index])) {
						removeSupported = true;
						break;
					}
				}
			} catch (Exception ignored) {
			}
		}

		// Adding a UUID that is already present replaces the value but keeps its original
		// iteration position.
		this.players.put(gamePlayer.getUuid(), gamePlayer);
	}

	public final GamePlayer[] toArray(GamePlayer[] array) {
		// Fills the given array when it is large enough, otherwise returns a new one sized to the
		// registry.
		return (GamePlayer[]) this.players.values().toArray(array);
	}

	@Override
	public void forEach(Consumer action) {
		this.players.values().forEach(action);
	}
}
