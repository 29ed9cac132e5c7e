/*
 * Netty handler that watches a player's incoming entity-use packets and turns them into arena
 * click callbacks. An attack becomes a LEFT click and a main-hand INTERACT_AT becomes a RIGHT
 * click, each carrying the target entity id read by reflection; the callbacks run on the channel's
 * event loop thread.
 */
package ro.syrilor.arcade;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.server.v1_16_R2.EnumHand;
import net.minecraft.server.v1_16_R2.PacketPlayInUseEntity;

import org.bukkit.event.inventory.ClickType;

public final class ClickChannelHandlerR2 extends ChannelDuplexHandler {
	private GamePlayer2 arena;
	/**
	 * Static, so the reflective lookup of field "a" is built once and shared by every handler
	 * instance.
	 */
	private static FieldAccessor entityIdAccessor = new FieldAccessor(PacketPlayInUseEntity.class, "a");
	
	public ClickChannelHandlerR2(GamePlayer2 arena) {
		this.arena = arena;
	}
	
	@Override
	public final void channelRead(ChannelHandlerContext channel, Object obj) throws Exception {
		if(obj instanceof PacketPlayInUseEntity) {
			PacketPlayInUseEntity packet = (PacketPlayInUseEntity)obj;
			
			if(packet.b() == PacketPlayInUseEntity.EnumEntityUseAction.ATTACK) {
				arena.click(ClickType.LEFT, (int)entityIdAccessor.get(packet));
			} else if(packet.c() == EnumHand.MAIN_HAND && packet.b() == PacketPlayInUseEntity.EnumEntityUseAction.INTERACT_AT) {
				arena.click(ClickType.RIGHT, (int)entityIdAccessor.get(packet));
			}
		}
		
		// Each packet, matched or not, is forwarded so the server still processes it normally.
		super.channelRead(channel, obj);
	}
}
