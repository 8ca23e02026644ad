// Plain stand-in for net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent, written for this mod: collects where and when entity types may spawn naturally.
package net.neoforged.neoforge.event.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    private final List<Placement<?>> placements = new ArrayList<>();

    public RegisterSpawnPlacementsEvent() {}

    /** Records one spawn rule for the type; operation says how it joins a rule already there. */
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType,
                                            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        placements.add(new Placement<>(entityType, placementType, heightmap, predicate, operation));
    }

    /** Every rule registered so far, in order. */
    public List<Placement<?>> getPlacements() {
        return Collections.unmodifiableList(placements);
    }

    public enum Operation {
        /** This rule replaces the earlier one. */
        REPLACE
    }

    public record Placement<T extends Entity>(EntityType<T> entityType, SpawnPlacementType placementType,
                                              Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                              Operation operation) {
    }
}
