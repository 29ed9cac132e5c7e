/*
 * Creates an NPC player entity for the 1.15 server whose visibility is sent to each client through
 * packets. The constructor sets the watcher entry EntityPlayer.bq to 0xFF. setSpawn stores the
 * location used by later spawn and head-rotation packets. Showing sends, in order, a tab-list add,
 * the spawn, the head rotation, full metadata, all equipment slots and animation 0. It then stores
 * a Countdown keyed by the profile name whose finish action sends the tab-list removal. Hiding
 * pulls that Countdown, triggers its finish action early if found, and sends a destroy packet.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.v1_15_R1.EntityPlayer;
import net.minecraft.server.v1_15_R1.EnumItemSlot;
import net.minecraft.server.v1_15_R1.MinecraftServer;
import net.minecraft.server.v1_15_R1.PacketPlayOutAnimation;
import net.minecraft.server.v1_15_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_15_R1.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_15_R1.PacketPlayOutEntityHeadRotation;
import net.minecraft.server.v1_15_R1.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_15_R1.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_15_R1.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_15_R1.PacketPlayOutPlayerInfo.EnumPlayerInfoAction;
import net.minecraft.server.v1_15_R1.PlayerConnection;
import net.minecraft.server.v1_15_R1.PlayerInteractManager;
import net.minecraft.server.v1_15_R1.WorldServer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;

public final class FakePlayer_1_15 extends EntityPlayer implements SpawnHandler {
	public FakePlayer_1_15(MinecraftServer server, WorldServer world, GameProfile profile) {
		super(server, world, profile, new PlayerInteractManager(world));
		// Only the field name differs from the 1.14 form; the 0xFF value reaches clients through
		// the full metadata packet sent in setVisibleTo.
		this.datawatcher.set(EntityPlayer.bq, (byte) (0xFF));
	}

	@Override
	public void setSpawn(Location loc) {
		super.setPositionRotation(loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
	}

	@Override
	public void setVisibleTo(GamePlayer2 client, boolean flag) {
		EntityPlayer player = ((CraftPlayer) client.getPlayer()).getHandle();
		if (flag) {
			PlayerConnection connection = player.playerConnection;
			// The add entry precedes the spawn so the client has the profile the spawn packet
			// names.
			connection.sendPacket(new PacketPlayOutPlayerInfo(EnumPlayerInfoAction.ADD_PLAYER, this));
			connection.sendPacket(new PacketPlayOutNamedEntitySpawn(this));
			connection.sendPacket(new PacketPlayOutEntityHeadRotation(this, (byte) (this.yaw * 0.71D)));
			// Resends all watcher values, including the byte set in the constructor, since the
			// spawn packet alone is not relied on to carry them.
			connection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(), this.datawatcher, true));

			for (EnumItemSlot slot : EnumItemSlot.values()) {
				connection.sendPacket(new PacketPlayOutEntityEquipment(this.getId(), slot, this.getEquipment(slot)));
			}

			connection.sendPacket(new PacketPlayOutAnimation(this, 0));
			Countdown animation = new Countdown(this.getProfile().getName(), 30);

			// The removal runs on the same captured connection, either when the Countdown finishes
			// or when a hide triggers it early.
			animation.setFinishAction(() -> connection
					.sendPacket(new PacketPlayOutPlayerInfo(EnumPlayerInfoAction.REMOVE_PLAYER, this)));
			client.addData(animation);
		} else {
			Countdown animation = client.takeData(this.getProfile().getName());
			// A missing Countdown yields null, for example when the entity is hidden without
			// having been shown, and then only the destroy is sent.
			if (animation != null)
				animation.getFinishAction().run();

			player.playerConnection.sendPacket(new PacketPlayOutEntityDestroy(this.getId()));
		}
	}
}
