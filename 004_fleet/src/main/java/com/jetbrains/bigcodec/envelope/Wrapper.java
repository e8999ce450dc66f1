/*
 * Returns its held nested chunk unchanged as its chunk, ignoring jdk, and returns null while inner
 * is unset.
 */
package com.jetbrains.bigcodec.envelope;

import com.jetbrains.bigcodec.internal.asn.core.chunk.Chunk;
import com.jetbrains.bigcodec.internal.asn.core.chunk.ChunkProvider;
import com.jetbrains.bigcodec.internal.asn.core.chunk.NestedChunk;

public class Wrapper extends ChunkProvider {
	private NestedChunk inner;

	public Wrapper() {}

	@Override
	public Chunk toChunk(final long jdk) {
		return this.inner;
	}
}
