/*
 * Holds one world's regions in an id map and a chunk map; each chunk array lists every region
 * whose bounds touch that 16x16 column, sorted by Region's natural ordering. addRegion and
 * removeRegion are synchronized and replace chunk arrays with fresh copies instead of editing
 * them, so queries read without locking and may keep iterating an older array. Queries take the
 * block's chunk array, filter it by the region containment tests and let the first deciding region
 * win, then fall back to the __global__ region, which lives only in the id map and globalRegion.
 */
package com.lormevik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * 区域管理器
 * 每个世界维护一个实例，用 chunk 索引加速查询
 * 所有热路径方法使用预分配数组 + 最少对象分配
 */
public class RegionManager {

    /** 空数组单例，避免每次 query miss 都 new */
    private static final Region[] EMPTY = new Region[0];

    private final String worldName;

    /** chunkKey → 区域数组，用于快速定位可能包含该 chunk 的区域 */
    private final ConcurrentHashMap<Long, Region[]> chunkIndex = new ConcurrentHashMap<>();

    /** id → 区域对象 */
    private final Map<String, Region> idIndex = new ConcurrentHashMap<>();

    /**
     * Set and cleared only for the id __global__. It is volatile so lock-free readers see updates,
     * and the queries copy it into a local once.
     */
    private volatile Region globalRegion;

    public RegionManager(String worldName) {
        this.worldName = worldName;
    }

    /**
     * cx fills the high 32 bits and cz the low 32. cz is masked so a negative value does not
     * sign-extend over cx: cx=1, cz=-1 gives 0x00000001FFFFFFFF.
     */
    public static long chunkKey(int cx, int cz) {
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }

    /**
     * The arithmetic shift divides by 16 rounding down, so x=15 is chunk 0, x=16 is chunk 1 and
     * x=-1 is chunk -1.
     */
    public static long chunkKeyFromBlock(int x, int z) {
        return chunkKey(x >> 4, z >> 4);
    }

    // ========== 区域增删 ==========

    public synchronized void addRegion(Region region) {
        // A region already held under this id leaves every chunk array first, so it stops winning.
        removeRegion(region.id);
        idIndex.put(region.id, region);
        // The global region is kept out of the chunk map and is consulted only after the chunk
        // candidates.
        if ("__global__".equals(region.id)) {
            globalRegion = region;
            return;
        }

        // 注册到所有相关 chunk：copy + append + sort（低频操作）
        int minCX = region.minX >> 4;
        // Inclusive chunk range of the bounds: minX=-5 and maxX=20 give chunks -1 to 1.
        int maxCX = region.maxX >> 4;
        int minCZ = region.minZ >> 4;
        int maxCZ = region.maxZ >> 4;

        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                long key = chunkKey(cx, cz);
                Region[] oldChunk = chunkIndex.getOrDefault(key, EMPTY);
                // Each chunk gets a new array, one longer and re-sorted, in place of the old one.
                // A reader already holding the old array therefore never sees a half-built one.
                Region[] newChunk = Arrays.copyOf(oldChunk, oldChunk.length + 1);
                newChunk[oldChunk.length] = region;
                Arrays.sort(newChunk);
                chunkIndex.put(key, newChunk);
            }
        }
    }

    /**
     * Unknown ids return at once. Chunks are found from the region's current bounds and entries
     * are matched by identity. A chunk left with no regions is dropped from the map, so
     * hasChunkRegions turns false for it.
     */
    public synchronized void removeRegion(String id) {
        Region region = idIndex.remove(id);
        if (region == null) return;

        if ("__global__".equals(id)) {
            globalRegion = null;
            return;
        }

        // 从所有相关 chunk 移除
        int minCX = region.minX >> 4;
        int maxCX = region.maxX >> 4;
        int minCZ = region.minZ >> 4;
        int maxCZ = region.maxZ >> 4;

        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                long key = chunkKey(cx, cz);
                Region[] oldChunk = chunkIndex.getOrDefault(key, EMPTY);
                boolean found = false;
                for (Region r : oldChunk) {
                    if (r == region) { found = true; break; }
                }
                if (found) {
                    Region[] newChunk = new Region[oldChunk.length - 1];
                    int i = 0;
                    for (Region r : oldChunk) {
                        if (r != region) newChunk[i++] = r;
                    }
                    if (newChunk.length == 0) {
                        chunkIndex.remove(key);
                    } else {
                        chunkIndex.put(key, newChunk);
                    }
                }
            }
        }
    }

    // ========== 查询 ==========

    public Region getRegion(String id) {
        return idIndex.get(id);
    }

    public Collection<Region> getAllRegions() {
        return idIndex.values();
    }

    public Region getGlobalRegion() {
        return globalRegion;
    }

    /**
     * 获取指定位置所有适用的区域（用于命令展示）
     */
    public List<Region> getApplicableRegions(int x, int y, int z) {
        // Every candidate is tested with containsAllCuboids and the chunk array order is kept; the
        // global region is not included.
        Region[] regions = getRegionsAtChunk(x, z);
        if (regions.length == 0) return Collections.emptyList();

        List<Region> result = new ArrayList<>(4);
        for (Region r : regions) {
            if (r.containsAllCuboids(x, y, z)) {
                result.add(r);
            }
        }
        return result;
    }

    // ========== 核心 API ==========

    /**
     * 评估某个 flag 是否允许 { 热路径，尽量少分配 }
     * @return 1=明确允许, -1=明确拒绝, 0=未定义(需 fallback)
     */
    public int evaluateFlag(int x, int y, int z, int flagBit, UUID playerUUID) {
        // Checks candidates in sorted array order, skipping those whose Y range or cuboids miss
        // the block. The first region that allows or denies this flag decides. Only if none does
        // is the global region asked, and 0 leaves the choice to the caller's default.
        Region[] regions = getRegionsAtChunk(x, z);
        for (int i = 0; i < regions.length; i++) {
            Region r = regions[i];
            if (!r.containsY(y)) continue;
            if (!r.containsAllCuboids(x, y, z)) continue;
            int result = Region.testFlag(r.allowFlags, r.denyFlags, flagBit);
            if (result != 0) return result;
        }

        Region gr = globalRegion;
        if (gr != null) {
            int result = Region.testFlag(gr.allowFlags, gr.denyFlags, flagBit);
            if (result != 0) return result;
        }

        return 0;
    }

    /** 所有 flag 的位掩码，全部确定后提前终止遍历 */
    static int allFlagsMask = 0x3F;

    /**
     * Replaces the mask that evaluateAllFlags compares for its early stop. The field is static, so
     * the change applies to every world's manager.
     */
    public static void expandFlagsMask(int premiumMask) {
        allFlagsMask = premiumMask;
    }

    /**
     * 一次性评估所有 flag 并合并到位掩码
     * 遍历所有包含该 chunk 的候选区域，只对实际命中的区域匹配 cuboid
     * 单次遍历完成所有 flag 的合并
     * @return 打包的 long: allow 在高 32 位，deny 在低 32 位
     */
    public long evaluateAllFlags(int x, int y, int z, UUID playerUUID) {
        // For each bit, the first containing region that sets it wins. If region A allows 0b01 and
        // a later region B denies 0b11, allow ends as 0b01 and deny as 0b10, because A already
        // settled bit 0. The loop stops once the resolved bits equal allFlagsMask exactly.
        Region[] regions = getRegionsAtChunk(x, z);
        int combinedAllow = 0;
        int combinedDeny = 0;

        // 标准遍历 + 精确 cuboid 匹配
        for (int i = 0; i < regions.length; i++) {
            Region r = regions[i];
            if (!r.containsY(y)) continue;
            if (!r.containsAllCuboids(x, y, z)) continue;

            // 只取尚未确定的 flag
            int allow = r.allowFlags & ~combinedAllow & ~combinedDeny;
            // Bits settled by an earlier region are masked out of both sets, so a later or global
            // region never overrides them.
            int deny = r.denyFlags & ~combinedAllow & ~combinedDeny;
            combinedAllow |= allow;
            combinedDeny |= deny;

            // 当前点所有 flag 已确定 → 提前终止
            if ((combinedAllow | combinedDeny) == allFlagsMask) break;
        }

        // 合并 global region 作为 fallback
        Region gr = globalRegion;
        if (gr != null) {
            int allow = gr.allowFlags & ~combinedAllow & ~combinedDeny;
            int deny = gr.denyFlags & ~combinedAllow & ~combinedDeny;
            combinedAllow |= allow;
            combinedDeny |= deny;
        }

        // Packs allow into the high word and deny into the low word. deny is masked so a set top
        // bit cannot spill into the allow half; extractFlag reverses this packing.
        return ((long) combinedAllow << 32) | (combinedDeny & 0xFFFFFFFFL);
    }

    /** 从 evaluateAllFlags 的结果中提取指定 flag 的状态 */
    public static int extractFlag(long snapshot, int flagBit) {
        // Allow is tested first, so a bit present in both halves reads as allowed.
        int allow = (int) (snapshot >> 32);
        int deny = (int) (snapshot & 0xFFFFFFFFL);
        if ((allow & flagBit) != 0) return 1;
        if ((deny & flagBit) != 0) return -1;
        return 0;
    }

    /**
     * 判断某位置是否允许玩家建造
     */
    public boolean canBuild(Player player, int x, int y, int z) {
        // Players with bypass permission skip evaluation, and an unset result denies.
        if (player.hasPermission("region.bypass")) return true;

        int result = evaluateFlag(x, y, z, Region.BUILD, player.getUniqueId());
        if (result != 0) return result == 1;

        return false; // 建造默认禁止
    }

    /**
     * 判断某位置是否允许 flag
     */
    public boolean isAllowed(int x, int y, int z, int flagBit, UUID playerUUID, boolean defaultValue) {
        int result = evaluateFlag(x, y, z, flagBit, playerUUID);
        if (result != 0) return result == 1;
        return defaultValue;
    }

    /**
     * 获取某位置优先级最高的区域 { 热路径，零分配 }
     */
    public Region getTopRegion(int x, int y, int z) {
        // Returns the first candidate in sorted order whose cuboids contain the block, or else the
        // global region, which may be null. Here containsAllCuboids alone decides, with no
        // separate Y check.
        Region[] regions = getRegionsAtChunk(x, z);
        for (int i = 0; i < regions.length; i++) {
            Region r = regions[i];
            if (r.containsAllCuboids(x, y, z)) return r;
        }
        return globalRegion;
    }

    public boolean hasChunkRegions(long chunkKey) {
        Region[] regions = chunkIndex.get(chunkKey);
        return regions != null && regions.length > 0;
    }

    public int getChunkRegionCount(long chunkKey) {
        Region[] regions = chunkIndex.get(chunkKey);
        return regions != null ? regions.length : 0;
    }

    /** 指定位置是否有区域；存在全局区域时总为 true */
    public boolean hasRegionAt(int x, int y, int z) {
        // Candidates are tested with contains rather than the cuboid test the flag queries use.
        Region[] regions = getRegionsAtChunk(x, z);
        for (int i = 0; i < regions.length; i++) {
            if (regions[i].contains(x, y, z)) return true;
        }
        return globalRegion != null;
    }

    // ========== 内部方法 ==========

    /**
     * 获取该方块所在 chunk 的候选区域数组（直接返回索引中的数组，零拷贝）
     */
    private Region[] getRegionsAtChunk(int x, int z) {
        // Callers must only read the result: the array is shared with every other reader, and
        // writing to it would change the index itself.
        long key = chunkKeyFromBlock(x, z);
        return chunkIndex.getOrDefault(key, EMPTY);
    }

    public String getWorldName() { return worldName; }
}
