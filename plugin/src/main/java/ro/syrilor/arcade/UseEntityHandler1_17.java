/*
 * Forwards a player's incoming use-entity packets to their session as right-clicks, reading the
 * target entity id from the packet by reflection, then passes the message on down the Netty
 * pipeline.
 */
package ro.syrilor.arcade;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.network.protocol.game.PacketPlayInUseEntity;

import org.bukkit.event.inventory.ClickType;

public final class UseEntityHandler1_17 extends ChannelDuplexHandler {
    private GamePlayer2 session;
    /**
     * Field a of the use-entity packet is read by reflection and handed to click as an
     * Integer.
     */
    private static FieldAccessor entityIdField = new FieldAccessor(PacketPlayInUseEntity.class, "a");

    public UseEntityHandler1_17(GamePlayer2 session) {
        this.session = session;
    }

    @Override
    public final void channelRead(ChannelHandlerContext context, Object packet) throws Exception {
        if (packet instanceof PacketPlayInUseEntity) {
            this.session.click(ClickType.RIGHT, (Integer) entityIdField.get(packet));
        }

        // Forwarding after the click keeps the server's own handling; without this call every
        // inbound packet would be swallowed here.
        super.channelRead(context, packet);
    }
}
