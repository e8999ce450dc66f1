package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

/** Seed of an instruction, so that replaying it gives the same ids. */
fun generateSeed(): Long = Random.nextLong()

/** Makes entity ids outside of a change, for callers that name them before creating the entity. */
object EidGen {
  private val counters = Array(16) { AtomicInteger(1) }

  /** A new id in [partition]: the partition is kept in the high bits (see [com.jetbrains.rhizomedb.partition]); one of
   *  the shared part is drawn at random, as other processes make them too. */
  fun freshEID(partition: Int): EID = (partition shl 28) or (0x0800_0000 + when (partition) {
    com.jetbrains.rhizomedb.SharedPart -> Random.nextInt(0x0800_0000)
    else -> counters[partition and 15].getAndIncrement()
  })
}

fun entity(eid: EID): Entity? = DbContext.threadBound.impl.entity(eid)
