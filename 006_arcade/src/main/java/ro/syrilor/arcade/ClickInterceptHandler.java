/*
 * Reads the packets one player's client sends. When a use-entity packet carries an attack or
 * interact-at action, it reports a left or right click, with the target entity id, to that
 * player's ArcadePlayer2. Every packet, matched or not, is then passed on so the server still
 * handles it.
 */
package ro.syrilor.arcade;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.server.v1_8_R3.PacketPlayInUseEntity;

import org.bukkit.event.inventory.ClickType;

public final class ClickInterceptHandler extends ChannelDuplexHandler {

    private ArcadePlayer2 arcadePlayer;

    /**
     * Reads the target entity id from the packet's field a; being static, one accessor serves
     * every handler instance.
     */
    private static FieldAccessor fieldAccessor = new FieldAccessor(PacketPlayInUseEntity.class, "a");

    public ClickInterceptHandler(final ArcadePlayer2 arcadePlayer) {
        this.arcadePlayer = arcadePlayer;
    }

    @Override
    public final void channelRead(final ChannelHandlerContext channelHandlerContext, final Object object) throws Exception {
        if (object.getClass().getSimpleName().equals("PacketPlayInUseEntity")) {
            final PacketPlayInUseEntity packetPlayInUseEntity = ((PacketPlayInUseEntity) object);

            // Plain INTERACT actions match neither branch and produce no click.
            if (packetPlayInUseEntity.a() == PacketPlayInUseEntity.EnumEntityUseAction.ATTACK) {
                this.arcadePlayer.handleClick(ClickType.LEFT, (int) fieldAccessor.get(packetPlayInUseEntity));
            } else if (packetPlayInUseEntity.a() == PacketPlayInUseEntity.EnumEntityUseAction.INTERACT_AT) {
                this.arcadePlayer.handleClick(ClickType.RIGHT, (int) fieldAccessor.get(packetPlayInUseEntity));
            }
        }

        super.channelRead(channelHandlerContext, object);
    }

}
