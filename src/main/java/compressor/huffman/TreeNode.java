package compressor.huffman;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a node in the Huffman tree.
 * It is a binary tree : it can be either a leaf or an intern node.
 * A leaf of the tree represents a character.
 * An intern node just represents the sum of its children.
 */
public class TreeNode {
	/* The children of the node.
	 * It can be null : in this case, this is a leaf and character contains the character represented.
	 */
	private final TreeNode[] children;
	
	/**
	 * The character contained in the leaf.
	 */
	private final char character;

	/**
	 * The number of occurrences of the character represented by this node.
	 * It can represents the sum of the occurrences of the children for a non-leaf node.
	 */
	private final int occurrences;
	
	/**
	 * Create a leaf for the node, that represents a character and fix its number of occurrences.
	 * @param newCharacter the character represented by this node.
	 * @param newOccurrences the number of occurrences of the character.
	 */
	public TreeNode(final char newCharacter, final int newOccurrences) {
		// A null children array is what marks a leaf for isLeaf.
		children = null;
		character = newCharacter;
		occurrences = newOccurrences;
	}
	
	/**
	 * Create an intern node which has the given children.
	 */
	public TreeNode(final TreeNode firstChild, final TreeNode secondChild) {
		children = new TreeNode[] {firstChild, secondChild};
		character = (char) 0;
		// Plain int addition: totals past Integer.MAX_VALUE wrap around.
		occurrences = firstChild.getOccurrences() + secondChild.getOccurrences();
	}
	
	public final TreeNode[] getChildren() {
		return children;
	}
	
	public final char getCharacter() {
		return character;
	}
	
	public final int getOccurrences() {
		return occurrences;
	}
	
	@Override
	public final String toString() {
		// Intern nodes hold (char) 0, so they print only their count, e.g. "5", while leaf 'a'
		// with 3 prints "a 3".
		if (getCharacter() == (char) 0) {
			return Integer.toString(getOccurrences());
		} else {
			return getCharacter() + " " + getOccurrences();
		}
	}
	
	/**
	 * Construct the Huffman tree.
	 * @param occurrences a map which associates to some characters their number of occurrences in a text.
	 * @return the root of the tree.
	 */
	public final static TreeNode constructTree(final Map<Character, Integer> occurrences) {
		// First, we create a node for each character.
		Collection<TreeNode> leafs = new ArrayList<TreeNode>();
		// The map's iteration order sets the leaf order, which decides which of several equal
		// counts get merged first and so which codes result.
		for (final char leafCharacter : occurrences.keySet()) {
			leafs.add(new TreeNode(leafCharacter, occurrences.get(leafCharacter)));
		}
		// The recursive build removes and adds nodes, so it works on this copy rather than on the
		// leaf list.
		Collection<TreeNode> available = new ArrayList<TreeNode>(leafs);
		return constructTree(available);
	}
	
	/**
	 * Construct the Huffman tree from a collection of treenodes.
	 * @param available a collection of treenodes : it is the current state of the construction process.
	 * @return the root of the tree.
	 */
	private static TreeNode constructTree(final Collection<TreeNode> available) {
		// A single node is already the whole tree : a lone leaf gets the empty code.
		if (available.size() == 1) {
			return available.iterator().next();
		}
		
		TreeNode firstChild = null, secondChild = null;
		
		for (final TreeNode node : available) {
			if (firstChild == null) {
				firstChild = node;
			} else if (secondChild == null) {
				secondChild = node;
			} else {
				if (firstChild.getOccurrences() >= secondChild.getOccurrences()) {
					// firstChild is the larger one : replace it if the node is smaller.
					if (node.getOccurrences() < firstChild.getOccurrences()) {
						firstChild = node;
					}
				} else if (secondChild.getOccurrences() >= firstChild.getOccurrences()) {
					// secondChild is the larger one : replace it if the node is smaller.
					if (node.getOccurrences() < secondChild.getOccurrences()) {
						secondChild = node;
					}
				}
			}
		}
		
		// remove relies on equals, which TreeNode does not override, so each call removes exactly
		// the node instance picked above, even when other nodes have the same count.
		available.remove(firstChild);
		available.remove(secondChild);
		TreeNode father = new TreeNode(firstChild, secondChild);
		// Each pass removes two nodes and adds one, so the collection shrinks by one per call
		// until only the root remains.
		available.add(father);
		
		if (available.size() == 1) {
			return father;
		} else {
			return constructTree(available);
		}
	}
	
	public final boolean isLeaf() {
		if (getChildren() == null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Compute the encoding of the tree : each leaf is a character, and we associate each character to its new code.
	 * @return a map that associates to each character its code.
	 */
	public final Map<Character, String> computeEncoding() {
		Map<Character, String> ret = new HashMap<Character, String>();
		browseTreeForEncoding(ret, "");
		return ret;
	}
	
	/**
	 * This function is called recursively on each node of the tree by computeEncoding.
	 * @param code the code of the current node.
	 * @param encoding the new encoding of the Huffman tree. Every leaf of the node is added to this map.
	 */
	private void browseTreeForEncoding(final Map<Character, String> encoding, final String code) {
		if (isLeaf()) {
			encoding.put(getCharacter(), code);
		} else {
			// The code of a leaf is its path from the root, 0 for the first child and 1 for the
			// second, e.g. "10" for the root's second child's first child.
			getChildren()[0].browseTreeForEncoding(encoding, code + "0");
			getChildren()[1].browseTreeForEncoding(encoding, code + "1");
		}
	}
}
