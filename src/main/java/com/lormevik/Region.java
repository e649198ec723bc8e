package com.lormevik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

/**
 * Região protegida composta por um ou mais volumes retangulares (cuboides),
 * armazenados de forma contígua em um array de inteiros.
 */
public class Region implements Comparable<Region> {

    /**
     * Each flag is a distinct power of two so flags can be combined in one int mask. Only the
     * first six have names registered below.
     */
    public static final int BUILD = 1;
    public static final int PVP = 2;
    public static final int ENTRY = 4;
    public static final int EXIT = 8;
    public static final int USE = 16;
    public static final int INTERACT = 32;
    public static final int ITEM_PICKUP = 64;
    public static final int ITEM_DROP = 128;
    public static final int MOB_SPAWN = 256;
    public static final int ENDERPEARL = 512;
    public static final int POTION = 1024;
    public static final int USE_ELYTRA = 2048;
    public static final int PROJECTILE_CROSS = 4096;
    public static final int BLOCK_BREAK = 8192;
    public static final int CROP_TRAMPLE = 16384;
    public static final int USE_SPEAR = 32768;
    public static final int USE_SHIELD = 65536;
    public static final int USE_POTION = 131072;
    public static final int USE_WIND_CHARGE = 262144;

    protected static final Map<String, Integer> FLAG_NAMES = new HashMap<>(16);
    protected static final Map<Integer, String> FLAG_IDS = new HashMap<>(16);

    /**
     * Registra um sinalizador no sistema.
     *
     * @param name Nome textual do sinalizador.
     * @param bit  Bit associado ao sinalizador.
     */
    protected static void registerFlag(String name, int bit) {
        FLAG_NAMES.put(name, bit);
        FLAG_IDS.put(bit, name);
    }

    static {
        registerFlag("build", BUILD);
        registerFlag("pvp", PVP);
        registerFlag("entry", ENTRY);
        registerFlag("exit", EXIT);
        registerFlag("use", USE);
        registerFlag("interact", INTERACT);
    }

    /**
     * Resolve o bit de um sinalizador a partir do seu nome (sem diferenciar maiúsculas).
     *
     * @param name Nome do flag solicitado.
     * @return Valor bit associado ou 0 caso seja inexistente.
     */
    public static int flagFromName(String name) {
        // Lookup lowercases the input, so names must be registered in lowercase. A null name
        // throws NullPointerException.
        Integer bit = FLAG_NAMES.get(name.toLowerCase());
        // Zero is a harmless result, because testFlag with bit 0 always returns 0.
        return bit != null ? bit : 0;
    }

    /**
     * Converte o bit de um sinalizador para o seu nome.
     *
     * @param bit Bitmask de flag.
     * @return Nome registrado ou null se não existir.
     */
    public static String flagToName(int bit) {
        // Keys are single bits, so a combined mask such as BUILD | PVP returns null.
        return FLAG_IDS.get(bit);
    }

    /**
     * Recupera os nomes dos sinalizadores registrados.
     *
     * @return Visão das chaves do mapa de nomes.
     */
    public static Collection<String> allFlagNames() {
        // This is a view backed by the map rather than a copy, so removing through it also removes
        // the flag from FLAG_NAMES.
        return FLAG_NAMES.keySet();
    }

    /**
     * Avalia um flag contra as máscaras de liberação e negação.
     *
     * @param allowFlags Mascara binária de liberação.
     * @param denyFlags  Mascara binária de negação.
     * @param flagBit    Bit alvo da regra.
     * @return 1 para liberação, -1 para negação e 0 para neutro.
     */
    public static int testFlag(int allowFlags, int denyFlags, int flagBit) {
        // Allow is checked first, so it wins when both masks hold the bit. setFlag keeps the masks
        // exclusive, but merge ORs them and can set both.
        if ((allowFlags & flagBit) != 0) return 1;
        if ((denyFlags & flagBit) != 0) return -1;
        return 0;
    }

    /**
     * Cuboide imutável com limites inclusivos.
     */
    public static class Cuboid {
        public final int minX, minY, minZ, maxX, maxY, maxZ;

        /**
         * Constrói o cuboide normalizando automaticamente cantos invertidos.
         */
        public Cuboid(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
            // Swapped corners are normalized, e.g. X given as 5 and 1 becomes minX 1, maxX 5.
            this.minX = Math.min(minX, maxX);
            this.minY = Math.min(minY, maxY);
            this.minZ = Math.min(minZ, maxZ);
            this.maxX = Math.max(minX, maxX);
            this.maxY = Math.max(minY, maxY);
            this.maxZ = Math.max(minZ, maxZ);
        }

        /**
         * Verifica se o cuboide contém a coordenada.
         */
        public boolean contains(int x, int y, int z) {
            return x >= minX && x <= maxX
                    && y >= minY && y <= maxY
                    && z >= minZ && z <= maxZ;
        }
    }

    public final String id;
    public final String world;
    public volatile int priority;
    volatile int allowFlags;
    volatile int denyFlags;

    // 6 slots por cuboide: [minX, minY, minZ, maxX, maxY, maxZ]
    private volatile int[] cuboidData;
    private volatile int cuboidCount;

    public volatile int minX, minY, minZ, maxX, maxY, maxZ;

    /**
     * Cria uma nova região com um único cuboide.
     */
    public Region(String id, String world, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.id = id;
        this.world = world;

        int nMinX = Math.min(minX, maxX);
        int nMaxX = Math.max(minX, maxX);
        int nMinY = Math.min(minY, maxY);
        int nMaxY = Math.max(minY, maxY);
        int nMinZ = Math.min(minZ, maxZ);
        int nMaxZ = Math.max(minZ, maxZ);

        this.cuboidData = new int[]{nMinX, nMinY, nMinZ, nMaxX, nMaxY, nMaxZ};
        this.cuboidCount = 1;

        this.minX = nMinX;
        this.minY = nMinY;
        this.minZ = nMinZ;
        this.maxX = nMaxX;
        this.maxY = nMaxY;
        this.maxZ = nMaxZ;
    }

    /**
     * Quantidade de cuboides que compõem esta região.
     */
    public int getCuboidCount() {
        return cuboidCount;
    }

    /**
     * Retorna uma cópia do cuboide no índice informado.
     *
     * @throws IndexOutOfBoundsException Se o índice estiver fora do intervalo.
     */
    public Cuboid getCuboid(int index) {
        if (index < 0 || index >= cuboidCount) {
            throw new IndexOutOfBoundsException("Cuboid index " + index + " out of range [0, " + cuboidCount + ")");
        }
        // Each cuboid takes six consecutive slots, e.g. index 2 reads slots 12 to 17.
        int offset = index * 6;
        return new Cuboid(cuboidData[offset], cuboidData[offset + 1], cuboidData[offset + 2],
                cuboidData[offset + 3], cuboidData[offset + 4], cuboidData[offset + 5]);
    }

    /**
     * Retorna cópias de todos os cuboides da região.
     */
    public List<Cuboid> getCuboids() {
        List<Cuboid> list = new ArrayList<>(cuboidCount);
        for (int i = 0; i < cuboidCount; i++) {
            list.add(getCuboid(i));
        }
        return list;
    }

    /**
     * Adiciona um cuboide, fundindo-o repetidamente com os cuboides existentes
     * que o sobreponham ou sejam adjacentes a ele, quando a união deles é ela mesma
     * um cuboide; os demais ficam como cuboides separados.
     */
    public void addCuboid(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        int nMinX = Math.min(minX, maxX);
        int nMaxX = Math.max(minX, maxX);
        int nMinY = Math.min(minY, maxY);
        int nMaxY = Math.max(minY, maxY);
        int nMinZ = Math.min(minZ, maxZ);
        int nMaxZ = Math.max(minZ, maxZ);

        boolean merged = true;
        // Growing the new box can make it touch cuboids that were already checked, so the scan
        // restarts after every merge until a full pass finds nothing to absorb.
        while (merged) {
            merged = false;
            for (int i = 0; i < cuboidCount; i++) {
                int off = i * 6;
                if (canMergeCuboids(cuboidData[off], cuboidData[off + 1], cuboidData[off + 2],
                        cuboidData[off + 3], cuboidData[off + 4], cuboidData[off + 5],
                        nMinX, nMinY, nMinZ, nMaxX, nMaxY, nMaxZ)
                        && unionIsCuboid(cuboidData[off], cuboidData[off + 1], cuboidData[off + 2],
                        cuboidData[off + 3], cuboidData[off + 4], cuboidData[off + 5],
                        nMinX, nMinY, nMinZ, nMaxX, nMaxY, nMaxZ)) {
                    // The absorbed cuboid and the new one are replaced by their bounding box, which
                    // covers no other block, e.g. X ranges 0..4 and 5..9 with equal Y and Z become
                    // 0..9.
                    nMinX = Math.min(cuboidData[off], nMinX);
                    nMinY = Math.min(cuboidData[off + 1], nMinY);
                    nMinZ = Math.min(cuboidData[off + 2], nMinZ);
                    nMaxX = Math.max(cuboidData[off + 3], nMaxX);
                    nMaxY = Math.max(cuboidData[off + 4], nMaxY);
                    nMaxZ = Math.max(cuboidData[off + 5], nMaxZ);

                    removeCuboidAt(i);
                    merged = true;
                    // The break is required because removeCuboidAt moved the last cuboid into slot
                    // i, so continuing with i + 1 would skip it.
                    break;
                }
            }
        }

        // The merged box is appended only after all absorbed cuboids have been removed, so it
        // lands at the current end.
        ensureCapacity(cuboidCount + 1);
        int off = cuboidCount * 6;
        cuboidData[off] = nMinX;
        cuboidData[off + 1] = nMinY;
        cuboidData[off + 2] = nMinZ;
        cuboidData[off + 3] = nMaxX;
        cuboidData[off + 4] = nMaxY;
        cuboidData[off + 5] = nMaxZ;
        cuboidCount++;

        updateBounds();
    }

    /**
     * Remove o cuboide no índice movendo o último cuboide para a sua posição.
     */
    private void removeCuboidAt(int index) {
        // Order is not kept: the last cuboid fills the gap, and stale values past cuboidCount * 6
        // stay in the array.
        cuboidCount--;
        if (index < cuboidCount) {
            int srcOff = cuboidCount * 6;
            int dstOff = index * 6;
            System.arraycopy(cuboidData, srcOff, cuboidData, dstOff, 6);
        }
    }

    /**
     * Descarta todos os cuboides e define um único cuboide com os limites informados.
     */
    public void clearAndSet(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        int nMinX = Math.min(minX, maxX);
        int nMaxX = Math.max(minX, maxX);
        int nMinY = Math.min(minY, maxY);
        int nMaxY = Math.max(minY, maxY);
        int nMinZ = Math.min(minZ, maxZ);
        int nMaxZ = Math.max(minZ, maxZ);

        // A larger array is kept for reuse; only the first six slots count once cuboidCount is 1.
        if (cuboidData.length < 6) {
            cuboidData = new int[6];
        }
        cuboidData[0] = nMinX;
        cuboidData[1] = nMinY;
        cuboidData[2] = nMinZ;
        cuboidData[3] = nMaxX;
        cuboidData[4] = nMaxY;
        cuboidData[5] = nMaxZ;
        cuboidCount = 1;
        updateBounds();
    }

    /**
     * Garante espaço para a quantidade de cuboides, ao menos dobrando o array quando cresce.
     */
    private void ensureCapacity(int minCapacity) {
        if (minCapacity * 6 > cuboidData.length) {
            // Growth example: length 6 with room needed for 2 cuboids gives max(12, 12) = 12, and
            // length 12 with room needed for 3 gives 24.
            int newCap = Math.max(cuboidData.length * 2, minCapacity * 6);
            cuboidData = Arrays.copyOf(cuboidData, newCap);
        }
    }

    /**
     * Verifica se dois cuboides se sobrepõem ou são adjacentes por uma face.
     */
    private static boolean canMergeCuboids(int aMinX, int aMinY, int aMinZ, int aMaxX, int aMaxY, int aMaxZ,
                                           int bMinX, int bMinY, int bMinZ, int bMaxX, int bMaxY, int bMaxZ) {
        // Bounds are inclusive, so boxes that share even one block count as overlapping.
        if (aMinX <= bMaxX && aMaxX >= bMinX
                && aMinY <= bMaxY && aMaxY >= bMinY
                && aMinZ <= bMaxZ && aMaxZ >= bMinZ) return true;

        // Face adjacency on X also requires overlap on Y and Z, so boxes that touch only at an
        // edge or corner are not merged. For example, a at X 5..9 sits next to b at X 0..4 because
        // 5 == 4 + 1.
        if ((aMinX == bMaxX + 1 || aMaxX == bMinX - 1)) {
            return aMinY <= bMaxY && aMaxY >= bMinY && aMinZ <= bMaxZ && aMaxZ >= bMinZ;
        }
        if ((aMinY == bMaxY + 1 || aMaxY == bMinY - 1)) {
            return aMinX <= bMaxX && aMaxX >= bMinX && aMinZ <= bMaxZ && aMaxZ >= bMinZ;
        }
        if ((aMinZ == bMaxZ + 1 || aMaxZ == bMinZ - 1)) {
            return aMinX <= bMaxX && aMaxX >= bMinX && aMinY <= bMaxY && aMaxY >= bMinY;
        }
        return false;
    }

    /**
     * Verifica se a união de dois cuboides que se tocam é um cuboide: um contém o outro,
     * ou ambos têm os mesmos limites em dois eixos.
     */
    private static boolean unionIsCuboid(int aMinX, int aMinY, int aMinZ, int aMaxX, int aMaxY, int aMaxZ,
                                         int bMinX, int bMinY, int bMinZ, int bMaxX, int bMaxY, int bMaxZ) {
        boolean sameX = aMinX == bMinX && aMaxX == bMaxX;
        boolean sameY = aMinY == bMinY && aMaxY == bMaxY;
        boolean sameZ = aMinZ == bMinZ && aMaxZ == bMaxZ;
        boolean aHoldsB = aMinX <= bMinX && aMinY <= bMinY && aMinZ <= bMinZ
                && aMaxX >= bMaxX && aMaxY >= bMaxY && aMaxZ >= bMaxZ;
        boolean bHoldsA = bMinX <= aMinX && bMinY <= aMinY && bMinZ <= aMinZ
                && bMaxX >= aMaxX && bMaxY >= aMaxY && bMaxZ >= aMaxZ;
        return aHoldsB || bHoldsA || (sameX && sameY) || (sameX && sameZ) || (sameY && sameZ);
    }

    /**
     * Verifica se a coordenada de bloco está dentro de algum cuboide da região.
     */
    public boolean contains(int x, int y, int z) {
        // The cheap bounding-box test rejects most points before the per-cuboid scan, so the
        // bounds must be refreshed after every change to cuboidData.
        if (x < minX || x > maxX || y < minY || y > maxY || z < minZ || z > maxZ) return false;

        // The volatile array is read once so the whole loop scans a single array, and the count is
        // kept within it, since addCuboid may grow both between the two reads.
        int[] data = cuboidData;
        int limit = Math.min(cuboidCount * 6, data.length);
        for (int i = 0; i < limit; i += 6) {
            if (x >= data[i] && x <= data[i + 3]
                    && y >= data[i + 1] && y <= data[i + 4]
                    && z >= data[i + 2] && z <= data[i + 5]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Equivalente a {@link #contains(int, int, int)}.
     */
    public boolean containsAllCuboids(int x, int y, int z) {
        // A point inside any one cuboid is enough.
        return contains(x, y, z);
    }

    /**
     * Verifica se a posição de bloco da localização está dentro da região.
     */
    public boolean contains(Location loc) {
        // Block coordinates are floored, so x = -0.5 maps to block -1.
        return contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    /**
     * Testa se a coordenada Y está entre os limites verticais da região.
     */
    public boolean containsY(int y) {
        // This checks only the overall vertical bounds, not whether any cuboid covers that Y.
        return y >= minY && y <= maxY;
    }

    /**
     * Verifica se as regiões estão no mesmo mundo e possuem algum par de cuboides
     * que se sobrepõem ou são adjacentes.
     */
    public boolean canMerge(Region other) {
        // Regions in different worlds never merge, whatever their coordinates.
        if (!this.world.equals(other.world)) return false;
        int[] aData = this.cuboidData;
        int[] bData = other.cuboidData;
        int aLimit = this.cuboidCount * 6;
        int bLimit = other.cuboidCount * 6;

        for (int ai = 0; ai < aLimit; ai += 6) {
            for (int bi = 0; bi < bLimit; bi += 6) {
                if (canMergeCuboids(aData[ai], aData[ai + 1], aData[ai + 2], aData[ai + 3], aData[ai + 4], aData[ai + 5],
                        bData[bi], bData[bi + 1], bData[bi + 2], bData[bi + 3], bData[bi + 4], bData[bi + 5])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Incorpora os cuboides da outra região, une os flags e mantém a maior prioridade.
     */
    public void merge(Region other) {
        int[] bData = other.cuboidData;
        int bLimit = other.cuboidCount * 6;
        for (int bi = 0; bi < bLimit; bi += 6) {
            this.addCuboid(bData[bi], bData[bi + 1], bData[bi + 2], bData[bi + 3], bData[bi + 4], bData[bi + 5]);
        }
        // Flags are combined with OR, so a bit allowed or denied in either region carries into
        // this one.
        this.allowFlags |= other.allowFlags;
        this.denyFlags |= other.denyFlags;
        this.priority = Math.max(this.priority, other.priority);

        updateBounds();
    }

    /**
     * Recalcula os limites externos da região a partir de todos os cuboides.
     */
    private void updateBounds() {
        // With no cuboids the bounds would stay inverted (min MAX_VALUE, max MIN_VALUE), and
        // contains would reject every point. Public methods always leave at least one cuboid.
        int newMinX = Integer.MAX_VALUE;
        int newMinY = Integer.MAX_VALUE;
        int newMinZ = Integer.MAX_VALUE;
        int newMaxX = Integer.MIN_VALUE;
        int newMaxY = Integer.MIN_VALUE;
        int newMaxZ = Integer.MIN_VALUE;

        int[] data = cuboidData;
        int limit = cuboidCount * 6;
        for (int i = 0; i < limit; i += 6) {
            newMinX = Math.min(newMinX, data[i]);
            newMinY = Math.min(newMinY, data[i + 1]);
            newMinZ = Math.min(newMinZ, data[i + 2]);
            newMaxX = Math.max(newMaxX, data[i + 3]);
            newMaxY = Math.max(newMaxY, data[i + 4]);
            newMaxZ = Math.max(newMaxZ, data[i + 5]);
        }

        this.minX = newMinX;
        this.minY = newMinY;
        this.minZ = newMinZ;
        this.maxX = newMaxX;
        this.maxY = newMaxY;
        this.maxZ = newMaxZ;
    }

    /**
     * Define o flag como liberado ou negado, limpando o estado oposto.
     */
    public void setFlag(int flagBit, boolean allow) {
        if (allow) {
            allowFlags |= flagBit;
            denyFlags &= ~flagBit;
        } else {
            denyFlags |= flagBit;
            allowFlags &= ~flagBit;
        }
    }

    /**
     * Remove o flag das máscaras de liberação e negação.
     */
    public void removeFlag(int flagBit) {
        allowFlags &= ~flagBit;
        denyFlags &= ~flagBit;
    }

    /**
     * Retorna o estado do flag nesta região (1, -1 ou 0).
     */
    public int getFlagState(int flagBit) {
        return testFlag(allowFlags, denyFlags, flagBit);
    }

    @Override
    public int compareTo(Region other) {
        // Compara de forma invertida para que a maior prioridade seja ordenada no topo
        return Integer.compare(other.priority, this.priority);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the id alone; world and geometry are ignored.
        return this == obj || (obj instanceof Region r && this.id.equals(r.id));
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
