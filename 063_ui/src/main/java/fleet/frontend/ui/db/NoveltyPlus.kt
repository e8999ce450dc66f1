package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.Novelty

/** The datoms of this novelty followed by those of [other], as one novelty. */
internal operator fun Novelty.plus(other: Novelty): Novelty = Novelty(datoms + other.datoms)
