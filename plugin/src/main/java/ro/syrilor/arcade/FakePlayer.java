/*
 * A server-side player entity shown to chosen viewers by sending packets straight to their
 * connections. setSpawn places it, and getEquipment holds the list sent when it is shown.
 * setVisibleTo either spawns it for one viewer, with its profile, head rotation, metadata,
 * equipment and an animation, or destroys it for that viewer. A per-viewer Countdown named after
 * the profile holds the packet that removes the tab-list entry; that packet runs when the
 * countdown finishes or when the entity is hidden.
 */
package ro.syrilor.arcade;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_16_R2.EntityPlayer;
import net.minecraft.server.v1_16_R2.MinecraftServer;
import net.minecraft.server.v1_16_R2.PacketPlayOutAnimation;
import net.minecraft.server.v1_16_R2.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_16_R2.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_16_R2.PacketPlayOutEntityHeadRotation;
import net.minecraft.server.v1_16_R2.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_16_R2.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_16_R2.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_16_R2.PlayerConnection;
import net.minecraft.server.v1_16_R2.PlayerInteractManager;
import net.minecraft.server.v1_16_R2.WorldServer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R2.entity.CraftPlayer;

public final class FakePlayer extends EntityPlayer implements SpawnHandler
{
	/**
	 * Equipment sent to viewers on show; while it is empty no equipment packet is sent.
	 */
	private List equipment;

	public FakePlayer(final MinecraftServer minecraftServer, final WorldServer worldServer, final GameProfile gameProfile) {
		super(minecraftServer, worldServer, gameProfile, new PlayerInteractManager(worldServer));
		this.equipment = new ArrayList();
		// Writes -1 into the data watcher entry bi, which the metadata packet in setVisibleTo
		// later sends.
		this.datawatcher.set(bi, (byte)(-1));
	}

	public final List getEquipment() {
		return this.equipment;
	}

	@Override
	public final void setSpawn(final Location location) {
		// Only updates position and rotation fields; a viewer sees them the next time
		// setVisibleTo(true) runs for it.
		this.setPositionRotation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
	}

	@Override
	public final void setVisibleTo(final GamePlayer2 gamePlayer2, final boolean b) {
		final EntityPlayer entityPlayer = ((CraftPlayer)gamePlayer2.getPlayer()).getHandle();
		// ADD_PLAYER goes first so the client has the profile that the named-entity spawn after it
		// refers to.
		if (b) {
			final PlayerConnection playerConnection;
			(playerConnection = entityPlayer.playerConnection).sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, new EntityPlayer[] { this }));
			playerConnection.sendPacket(new PacketPlayOutNamedEntitySpawn(this));
			playerConnection.sendPacket(new PacketPlayOutEntityHeadRotation(this, (byte)(int)(this.yaw * 0.71)));
			playerConnection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(), this.datawatcher, true));
			if (this.equipment.size() > 0) {
				playerConnection.sendPacket(new PacketPlayOutEntityEquipment(this.getId(), this.equipment));
			}
			playerConnection.sendPacket(new PacketPlayOutAnimation(this, 0));
			final Countdown countdown;
			(countdown = new Countdown(this.getProfile().getName(), 30)).setFinishAction(() -> playerConnection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, new EntityPlayer[] { this })));
			gamePlayer2.addData(countdown);
		}else {
			final Countdown countdown2;
			// If the countdown is still stored, its tab-list removal runs now; the entity is
			// destroyed for the viewer either way.
			if ((countdown2 = gamePlayer2.takeData(this.getProfile().getName())) != null) {
				countdown2.getFinishAction().run();
			}
			entityPlayer.playerConnection.sendPacket(new PacketPlayOutEntityDestroy(new int[] { this.getId() }));
		}
	}
}
