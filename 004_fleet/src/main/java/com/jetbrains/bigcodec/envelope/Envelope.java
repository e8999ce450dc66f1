/*
 * Builds a chunk for a header and body pair. It derives the reader, entry and view keys from jdk,
 * adds the header before the body, and returns a ChunkView over the reader.
 */
package com.jetbrains.bigcodec.envelope;

import com.jetbrains.bigcodec.internal.asn.core.chunk.Chunk;
import com.jetbrains.bigcodec.internal.asn.core.chunk.ChunkContext;
import com.jetbrains.bigcodec.internal.asn.core.chunk.ChunkProvider;
import com.jetbrains.bigcodec.internal.asn.core.chunk.ChunkReader;
import com.jetbrains.bigcodec.internal.asn.core.chunk.ChunkView;

public class Envelope extends ChunkProvider implements EnvelopePart {
	private ChunkContext header;
	private Chunk        body;

	public Envelope() {}

	@Override
	public Chunk toChunk(final long jdk) {
		long mixed;
		int high;
		int middle;
		int low;
		long addKey;
		long viewKey;
		ChunkReader reader;
		// The reader's setup values are packed into the derived key
		mixed = jdk ^ 0xC384274152FL;
		// Splits mixed into its top 16 bits, next 16 bits and low 32 bits, so 0x0001000200000003
		// gives high 1, middle 2 and low 3.
		high = (int) (mixed >>> 48);
		middle = (int) (mixed << 16 >>> 48);
		low = (int) (mixed << 32 >>> 32);
		addKey = jdk ^ 0x2EDCF761821EL;
		viewKey = jdk ^ 0x2506E7CEB187L;
		reader = new ChunkReader(2, (char) high, (char) middle, low);
		reader.add(this.header, addKey);
		reader.add(this.body, addKey);
		return new ChunkView(reader, viewKey);
	}
}
