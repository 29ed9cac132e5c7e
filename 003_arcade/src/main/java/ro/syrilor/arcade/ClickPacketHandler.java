/*
 * A Netty handler that watches a player's incoming entity-use packets and reports left and right
 * clicks, with the target entity id, to an ArcadePlayer. It runs on the connection's event loop,
 * so onEntityClick is called there and not on the main server thread.
 */
package ro.syrilor.arcade;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.server.v1_16_R3.EnumHand;
import net.minecraft.server.v1_16_R3.PacketPlayInUseEntity;

import org.bukkit.event.inventory.ClickType;

public final class ClickPacketHandler extends ChannelDuplexHandler {

	private ArcadePlayer arcade;

	public ClickPacketHandler(ArcadePlayer arcade) {
		this.arcade = arcade;
	}

	// field accessors
	private static FieldAccessor entityAttackAccessor = new FieldAccessor(PacketPlayInUseEntity.class, "a");

	@Override
	public final void channelRead(ChannelHandlerContext context, Object packet) throws Exception {
		if (packet instanceof PacketPlayInUseEntity) {
			PacketPlayInUseEntity useEntity = (PacketPlayInUseEntity) packet;

			// Both branches read the target entity id by reflection from the packet field named
			// "a", through a static accessor shared by all handlers.
			if (useEntity.b() == PacketPlayInUseEntity.EnumEntityUseAction.ATTACK) {
				arcade.onEntityClick(ClickType.LEFT, (int) entityAttackAccessor.get(useEntity));
			} else if (useEntity.c() == EnumHand.MAIN_HAND && useEntity.b() == PacketPlayInUseEntity.EnumEntityUseAction
					.INTERACT_AT) {
				// Only a main-hand INTERACT_AT counts as a right click, so off-hand uses and other
				// interact actions produce no callback.
				arcade.onEntityClick(ClickType.RIGHT, (int) entityAttackAccessor.get(useEntity));
			}
		}

		// Always passes the packet on, so the server still handles the interaction.
		super.channelRead(context, packet);
	}

}
