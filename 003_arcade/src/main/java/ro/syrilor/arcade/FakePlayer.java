/*
 * A player-shaped NPC built on a server player entity and shown to individual viewers purely
 * through packets. setSpawn places it, and getEquipment collects slot and item pairs to send.
 * setPlayerActive spawns it for one ArcadePlayer and adds it to that viewer's tab list so the skin
 * shows. It also schedules the tab-list removal through a cooldown named after the profile. When
 * deactivated, it destroys the entity and runs that removal early.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_16_R3.EntityPlayer;
import net.minecraft.server.v1_16_R3.MinecraftServer;
import net.minecraft.server.v1_16_R3.PacketPlayOutAnimation;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityHeadRotation;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_16_R3.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_16_R3.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_16_R3.PlayerConnection;
import net.minecraft.server.v1_16_R3.PlayerInteractManager;
import net.minecraft.server.v1_16_R3.WorldServer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;

public final class FakePlayer extends EntityPlayer implements GameArena {

	/**
	 * A raw list handed directly to the equipment packet, so its entries must be the slot and item
	 * pairs that packet expects.
	 */
	private List equipment = new ArrayList<>();

	public FakePlayer(MinecraftServer server, WorldServer world, GameProfile profile) {
		super(server, world, profile, new PlayerInteractManager(world));

		// render skins & hat, jacket etc from profile
		super.datawatcher.set(bi, (byte) 0xFF);
	}

	@Override
	public final int getCountdown() {
		return this.getId();
	}
	
	public final List getEquipment() {
		return this.equipment;
	}

	@Override
	public final void setSpawn(Location location) {
		super.setPositionRotation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location
				.getPitch());
	}

	@Override
	public final void setPlayerActive(ArcadePlayer fragment, boolean active) {
		EntityPlayer nmsFrag = ((CraftPlayer) fragment.getPlayer()).getHandle();

		if (active) {
			PlayerConnection playerConnection = nmsFrag.playerConnection;

			// add hack necessary to show skin
			playerConnection.sendPacket(new PacketPlayOutPlayerInfo(
							PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, this));
			playerConnection.sendPacket(new PacketPlayOutNamedEntitySpawn(this));
			// Converts yaw in degrees to the one-byte angle where 256 steps make a full turn,
			// about 0.71 per degree; yaw 90 gives 63.9, which the cast truncates to 63.
			playerConnection.sendPacket(new PacketPlayOutEntityHeadRotation(this, (byte) (yaw * .71)));
			playerConnection.sendPacket(new PacketPlayOutEntityMetadata(getId(), datawatcher, true));
			
			// Skipped when empty, so no equipment packet without entries is sent.
			if (this.equipment.size() > 0)
				playerConnection.sendPacket(new PacketPlayOutEntityEquipment(getId(), this.equipment));

			// wave invitingly
			playerConnection.sendPacket(new PacketPlayOutAnimation(this, 0));

			// Keyed by the profile name so the deactivation branch can find it again with
			// getCooldown.
			final AbilityCooldown skinExpire = new AbilityCooldown(this.getProfile().getName(), 30);
			skinExpire.setExpireAction(() ->
					playerConnection.sendPacket(new PacketPlayOutPlayerInfo(
							PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, this)));

			fragment.addCooldown(skinExpire);
		} else {
			// Null when no cooldown under this name is registered for the viewer; then only the
			// entity is destroyed.
			AbilityCooldown skinExpire = fragment.getCooldown(this.getProfile().getName());

			if (skinExpire != null) {
				// remove from the tab list
				skinExpire.getExpireAction().run();
			}

			nmsFrag.playerConnection.sendPacket(new PacketPlayOutEntityDestroy(getId()));
		}
	}

}
