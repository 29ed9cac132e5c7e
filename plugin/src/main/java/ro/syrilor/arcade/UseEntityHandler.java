/*
 * Watches a player's incoming packets for entity interactions and reports left and right clicks,
 * with the target entity's id, to the GamePlayer2 it was built for. Every packet is then passed on
 * unchanged.
 */
package ro.syrilor.arcade;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.server.v1_15_R1.EnumHand;
import net.minecraft.server.v1_15_R1.PacketPlayInUseEntity;
import net.minecraft.server.v1_15_R1.PacketPlayInUseEntity.EnumEntityUseAction;

import org.bukkit.event.inventory.ClickType;

public final class UseEntityHandler extends ChannelDuplexHandler {

	/**
	 * Reads the entity id reflectively from the packet; the handle is shared by all handler
	 * instances.
	 */
	private static FieldAccessor entityIdField = new FieldAccessor(PacketPlayInUseEntity.class, "a"); // entity id

	private GamePlayer2 arena;

	public UseEntityHandler(GamePlayer2 arena) {
		this.arena = arena;
	}

	@Override
	public final void channelRead(ChannelHandlerContext channelhandlercontext, Object packet) throws Exception {
		if (packet instanceof PacketPlayInUseEntity) {
			PacketPlayInUseEntity useEntityPacket;
			// An attack counts as a left click whatever hand is used.
			if ((useEntityPacket = (PacketPlayInUseEntity) packet).b() == EnumEntityUseAction.ATTACK) {
				// Left click
				arena.click(ClickType.LEFT, (Integer) entityIdField.get(useEntityPacket));
			} else if (useEntityPacket.c() == EnumHand.MAIN_HAND
					&& useEntityPacket.b() == EnumEntityUseAction.INTERACT_AT) {
				// Right click
				arena.click(ClickType.RIGHT, (Integer) entityIdField.get(useEntityPacket));
			}
		}
		// Every packet is forwarded, so the server still handles the interaction normally.
		super.channelRead(channelhandlercontext, packet);
	}

}
