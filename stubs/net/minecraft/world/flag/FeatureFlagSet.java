// Plain stand-in for net.minecraft.world.flag.FeatureFlagSet, written for this mod: a set of enabled feature flag names.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagSet {
    private final Set<String> flags;

    private FeatureFlagSet(Set<String> flags) {
        this.flags = flags;
    }

    public static FeatureFlagSet of(String... flags) {
        return new FeatureFlagSet(Set.of(flags));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FeatureFlagSet set && flags.equals(set.flags);
    }

    @Override
    public int hashCode() {
        return flags.hashCode();
    }
}
