/*
 * Intercepts one client's incoming use-entity packets on the network pipeline and reports them as
 * clicks to the stored GamePlayer2. An attack becomes a LEFT click; an INTERACT_AT with the main
 * hand becomes a RIGHT click. Each click carries the target entity id, read through a reflective
 * accessor. Every message, reported or not, is passed on to the next handler.
 */
package ro.syrilor.arcade;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.server.v1_14_R1.EnumHand;
import net.minecraft.server.v1_14_R1.PacketPlayInUseEntity;
import net.minecraft.server.v1_14_R1.PacketPlayInUseEntity.EnumEntityUseAction;

import org.bukkit.event.inventory.ClickType;

public final class UseEntityListener_1_14 extends ChannelDuplexHandler {
	private GamePlayer2 client;
	private static FieldAccessor entityIdAccessor;

	static {
		entityIdAccessor = new FieldAccessor(PacketPlayInUseEntity.class, "a");
	}

	public UseEntityListener_1_14(GamePlayer2 client) {
		this.client = client;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (msg instanceof PacketPlayInUseEntity) {
			PacketPlayInUseEntity pkt = (PacketPlayInUseEntity) msg;
			if (pkt.b() == EnumEntityUseAction.ATTACK) {
				client.click(ClickType.LEFT, (int) UseEntityListener_1_14.entityIdAccessor.get(pkt));
			} else {
				// Plain INTERACT packets and off-hand interactions produce no click.
				if (pkt.c() == EnumHand.MAIN_HAND && pkt.b() == EnumEntityUseAction.INTERACT_AT) {
					client.click(ClickType.RIGHT, (int) UseEntityListener_1_14.entityIdAccessor.get(pkt));
				}
			}
		}
		// Forwarding here keeps the server handling every packet, including the ones reported
		// above.
		super.channelRead(ctx, msg);
	}
}
