// Stand-in for the Bukkit server API (no registry serves it): only what the plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FireworkEffect {
    public enum Type { BALL, BALL_LARGE, BURST }

    public static final class Builder {
        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<>();

        Builder() {
        }

        public Builder with(Type type) {
            if (type == null) throw new IllegalArgumentException("Cannot have null type");
            this.type = type;
            return this;
        }

        public Builder withColor(Color... colors) {
            this.colors.addAll(Arrays.asList(colors));
            return this;
        }

        /**
         * An effect with no colours builds here, whereas Bukkit throws IllegalArgumentException
         * for an effect without any colour.
         */
        public FireworkEffect build() {
            return new FireworkEffect(type, colors);
        }
    }

    private final Type type;
    private final List<Color> colors;

    private FireworkEffect(Type type, List<Color> colors) {
        this.type = type;
        this.colors = List.copyOf(colors);
    }

    public static Builder builder() { return new Builder(); }
    public Type getType() { return type; }
    public List<Color> getColors() { return colors; }
}
