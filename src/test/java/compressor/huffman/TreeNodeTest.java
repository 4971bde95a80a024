/*
 * Builds a Huffman tree from fixed counts and checks each pair of codes for the prefix rule and
 * for length ordering by frequency.
 */
package compressor.huffman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

public class TreeNodeTest {
	@Test
	public void codesArePrefixFreeAndNeverLongerForMoreFrequentCharacters() {
		final Map<Character, Integer> occurrences = Map.of('a', 40, 'b', 20, 'c', 10, 'd', 5, 'e', 5, 'f', 1);
		final Map<Character, String> encoding = TreeNode.constructTree(occurrences).computeEncoding();
		
		assertEquals(occurrences.keySet(), encoding.keySet());
		for (final char first : encoding.keySet()) {
			for (final char second : encoding.keySet()) {
				if (first != second) {
					assertFalse(encoding.get(second).startsWith(encoding.get(first)), encoding.toString());
					if (occurrences.get(first) > occurrences.get(second)) {
						// Only a strictly higher count is checked, so 'd' and 'e', both at 5, may
						// get codes of any relative length, while 'a' at 40 must be no longer than
						// 'b' at 20.
						assertTrue(encoding.get(first).length() <= encoding.get(second).length(), encoding.toString());
					}
				}
			}
		}
	}
}
