package fleet.marine.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.new
import fleet.marine.common.MarineCellEntity
import fleet.marine.common.MarineCellStatus

/**
 * Makes a new cell of a Marine notebook, in the created state.
 */
internal fun ChangeScope.MarineCellEntity(): MarineCellEntity =
  new(MarineCellEntity) {
    it[MarineCellEntity.statusAttr] = MarineCellStatus.Created
  }
