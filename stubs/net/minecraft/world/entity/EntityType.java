// Plain stand-in for net.minecraft.world.entity.EntityType, written for this mod: factory, category and size of a kind of entity, plus the vanilla types the mod names.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    // Kinds without their own class here are plain monsters, animals or mobs.
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", Builder.of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F));
    public static final EntityType<Mob> BAT = register("bat", Builder.<Mob>of((t, l) -> new Mob(t, l) {}, MobCategory.AMBIENT).sized(0.5F, 0.9F));
    public static final EntityType<Bee> BEE = register("bee", Builder.of(Bee::new, MobCategory.CREATURE).sized(0.7F, 0.6F));
    public static final EntityType<Monster> BLAZE = register("blaze", monster().sized(0.6F, 1.8F));
    public static final EntityType<Animal> CAT = register("cat", animal().sized(0.6F, 0.7F));
    /**
     * Vanilla has its own classes for cave spiders, drowned, husks, strays and zombified piglins;
     * here they are made as the base class shown.
     */
    public static final EntityType<Spider> CAVE_SPIDER = register("cave_spider", Builder.of(Spider::new, MobCategory.MONSTER).sized(0.7F, 0.5F));
    public static final EntityType<Animal> CHICKEN = register("chicken", animal().sized(0.4F, 0.7F));
    public static final EntityType<Animal> COW = register("cow", animal().sized(0.9F, 1.4F));
    public static final EntityType<Monster> CREEPER = register("creeper", monster().sized(0.6F, 1.7F));
    public static final EntityType<Zombie> DROWNED = register("drowned", Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Monster> ENDERMAN = register("enderman", monster().sized(0.6F, 2.9F));
    public static final EntityType<EvokerFangs> EVOKER_FANGS = register("evoker_fangs", Builder.<EvokerFangs>of(EvokerFangs::new, MobCategory.MISC).sized(0.5F, 0.8F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<LargeFireball> FIREBALL = register("fireball", Builder.<LargeFireball>of(LargeFireball::new, MobCategory.MISC).sized(1.0F, 1.0F));
    public static final EntityType<Animal> FOX = register("fox", animal().sized(0.6F, 0.7F));
    public static final EntityType<Animal> FROG = register("frog", animal().sized(0.5F, 0.5F));
    public static final EntityType<Animal> GOAT = register("goat", animal().sized(0.9F, 1.3F));
    public static final EntityType<Zombie> HUSK = register("husk", Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", Builder.of(IronGolem::new, MobCategory.MISC).sized(1.4F, 2.7F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Animal> PANDA = register("panda", animal().sized(1.3F, 1.25F));
    public static final EntityType<Animal> PIG = register("pig", animal().sized(0.9F, 0.9F));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<Animal> RABBIT = register("rabbit", animal().sized(0.4F, 0.5F));
    public static final EntityType<Animal> SHEEP = register("sheep", animal().sized(0.9F, 1.3F));
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Builder.of(Skeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<SkeletonHorse> SKELETON_HORSE = register("skeleton_horse", Builder.of(SkeletonHorse::new, MobCategory.CREATURE).sized(1.3964844F, 1.6F));
    public static final EntityType<Mob> SLIME = register("slime", Builder.<Mob>of((t, l) -> new Mob(t, l) {}, MobCategory.MONSTER).sized(0.52F, 0.52F));
    public static final EntityType<SnowGolem> SNOW_GOLEM = register("snow_golem", Builder.of(SnowGolem::new, MobCategory.MISC).sized(0.7F, 1.9F));
    public static final EntityType<Spider> SPIDER = register("spider", Builder.of(Spider::new, MobCategory.MONSTER).sized(1.4F, 0.9F));
    public static final EntityType<Monster> STRAY = register("stray", monster().sized(0.6F, 1.99F));
    public static final EntityType<Villager> VILLAGER = register("villager", Builder.of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<Monster> WITCH = register("witch", monster().sized(0.6F, 1.95F));
    public static final EntityType<Monster> WITHER_SKELETON = register("wither_skeleton", monster().sized(0.7F, 2.4F));
    public static final EntityType<Animal> WOLF = register("wolf", animal().sized(0.6F, 0.85F));
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = register("zombie_villager", Builder.of(ZombieVillager::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Zombie> ZOMBIFIED_PIGLIN = register("zombified_piglin", Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    private static Builder<Monster> monster() {
        return Builder.of((t, l) -> new Monster(t, l) {}, MobCategory.MONSTER);
    }

    private static Builder<Animal> animal() {
        return Builder.of((t, l) -> new Animal(t, l) {}, MobCategory.CREATURE);
    }

    /** A new entity of this type in the level (not yet added to it); null when the type cannot be made this way. */
    public T create(Level level) {
        return factory.create(this, level);
    }

    /** Creates the entity at the block (centred, standing on it) and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType spawnType) {
        T entity = create(level);
        if (entity == null) return null;
        // Vanilla also turns a mob's head and body to this random yaw, plays its ambient sound and
        // adds passengers with it; none of that happens here.
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), spawnType, null);
        }
        level.addFreshEntity(entity);
        return entity;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return tag.contains(this);
    }

    /** "entity.<namespace>.<path>" from the registry id. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }

    /** Makes an entity of the given type in a level (usually a constructor reference). */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private Float eyeHeight;
        /**
         * Tracking range and update interval are stored but build() drops them, while vanilla
         * types keep and report both.
         */
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** A type whose entities are not made by EntityType.create (players). */
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> clientTrackingRange(int chunks) {
            this.clientTrackingRange = chunks;
            return this;
        }

        public Builder<T> updateInterval(int ticks) {
            this.updateInterval = ticks;
            return this;
        }

        /** Eye height defaults to 85% of the height. */
        public EntityType<T> build(String name) {
            // Most vanilla types set their own eye height (a spider's is 0.65), so the 85% default
            // here gives other values for every type but the player.
            return new EntityType<>(factory, category, width, height, eyeHeight != null ? eyeHeight : height * 0.85F);
        }
    }
}
