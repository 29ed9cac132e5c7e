/*
 * Player entity that lives only in packets sent to individual viewers, letting the arena show NPCs
 * with a skin and equipment. Showing sends the tab-list entry, spawn, head rotation, metadata,
 * equipment and an arm-swing animation, then registers a Countdown under the profile name whose
 * finish action drops the tab-list entry. Hiding looks up that same Countdown, runs its finish
 * action early and disarms it, then destroys the entity for that viewer. Position comes from
 * setSpawn, which must be called before showing for the NPC to appear in the right place.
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

public final class FakePlayerR3 extends EntityPlayer implements SpawnHandler {
    /**
     * Raw list of slot/item pairs, sent as one equipment packet; callers fill it through
     * getEquipment.
     */
    private List equipment = new ArrayList();
    
    public FakePlayerR3(MinecraftServer minecraftServer, WorldServer world, GameProfile gp) {
        super(minecraftServer, world, gp, new PlayerInteractManager(world));
        // show every skin layer
        this.getDataWatcher().set(bi, (byte)255);
    }
    
    public final List getEquipment() {
    	return equipment;
    }
    
    @Override
    public final void setSpawn(Location location) {
        setPositionRotation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }
    
    @Override
    public final void setVisibleTo(GamePlayer2 arena, boolean flag) {
    	EntityPlayer entityPlayer = ((CraftPlayer)arena.getPlayer()).getHandle();
    	
    	if(flag) {
    		PlayerConnection playerConnection = entityPlayer.playerConnection;
    		// The player-info entry carrying the profile goes first, since the client needs it
    		// before it can spawn a named player entity.
    		playerConnection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, this));
        	playerConnection.sendPacket(new PacketPlayOutNamedEntitySpawn(this));
        	// Converts degrees to the protocol's 1/256-turn byte: yaw 90 gives 90 * 0.71 = 63.9,
        	// truncated to 63.
        	playerConnection.sendPacket(new PacketPlayOutEntityHeadRotation(this, (byte)(int)(this.yaw * 0.71)));
        	playerConnection.sendPacket(new PacketPlayOutEntityMetadata(this.getId(), this.datawatcher, true));
        	
        	// An empty list sends no equipment packet at all.
        	if(equipment.size() > 0) {
        		playerConnection.sendPacket(new PacketPlayOutEntityEquipment(this.getId(), equipment));
        	}
        	
        	playerConnection.sendPacket(new PacketPlayOutAnimation(this, 0));
        	
        	// removes the fake player from the tab list once the countdown ends
        	Countdown countdown = new Countdown(this.getProfile().getName(), 30);
        	
        	countdown.setFinishAction(() -> playerConnection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, this)));
        	arena.addData(countdown);
    	} else {
    		// Found by profile name, the same key used when the Countdown was added on show.
    		Countdown countdown = arena.getData(this.getProfile().getName());
    		
        	if(countdown != null) {
        		// Runs the tab-list removal immediately, then swaps in a no-op so the countdown
        		// finishing later does not send it again.
        		countdown.getFinishAction().run();
        		countdown.setFinishAction(() -> {});
        	}
        	
        	entityPlayer.playerConnection.sendPacket(new PacketPlayOutEntityDestroy(this.getId()));
    	}
    }
}
