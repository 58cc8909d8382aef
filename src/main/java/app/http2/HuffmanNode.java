/*
 * Nodes of a Huffman decoding tree: inner nodes carry 256 child slots, and leaves carry a symbol
 * and its bit length.
 */
package app.http2;

public final class HuffmanNode {

    public final int symbol;
    public final int bitLength;
    public final HuffmanNode[] children;

    // Inner node
    public HuffmanNode() {
        this.children = new HuffmanNode[256];
        this.symbol = 0;
        this.bitLength = 0;
    }

    // Leaf node
    public HuffmanNode(int symbol, int terminalBits) {
        this.children = null;
        this.symbol = symbol;
        // The bit length is the low three bits, with zero read as eight: 13 gives 5, and 16 gives
        // 8.
        int bitCount = terminalBits & 7;
        if (bitCount == 0) {
            bitCount = 8;
        }
        this.bitLength = bitCount;
    }
}
