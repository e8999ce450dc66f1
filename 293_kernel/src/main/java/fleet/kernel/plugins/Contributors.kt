package fleet.kernel.plugins

import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Novelty
import com.jetbrains.rhizomedb.Transaction
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.get
import fleet.kernel.Transactor
import fleet.kernel.transactorOrNull

/** What a contributor runs in: the end of the change [novelty] comes from, whose state before was [dbBefore]. */
class ContributorScope(changeScope: ChangeScope, override val dbBefore: DB, val dbAfter: DB) : ChangeScope by changeScope

/** A function of a plugin run after each change that did something; deleted, with its plugin, it runs no more. */
data class ContributorEntity(override val eid: EID) : Entity {
  companion object : EntityType<ContributorEntity>(ContributorEntity::class, ::ContributorEntity) {
    val contributorAttr = requiredTransient<ContributorScope.(Novelty) -> Unit>("contributor")
  }

  val contributor: ContributorScope.(Novelty) -> Unit get() = this[contributorAttr]
}

/**
 * Offers [contributor]: at the end of each change of the plugin's transactor that added or retracted something, it runs
 * inside that change with what it did, so that derived entities are in step in the state the change leaves.
 */
fun ContributionScope.offerContributor(contributor: ContributorScope.(Novelty) -> Unit) {
  new(ContributorEntity) { it: EntityBuilder.Target<ContributorEntity> -> it[ContributorEntity.contributorAttr] = contributor }
  contributorScope.coroutineContext.transactorOrNull?.let { installContributors(it) }
}

private object ContributorsInstalled

/** The passes of the contributors in one change at most: each pass after the first one has what the one before wrote. */
private const val MAX_PASSES = 8

private fun installContributors(transactor: Transactor) {
  if (transactor.meta.putIfAbsent(ContributorsInstalled, true) != null) return
  transactor.addInChangeHook { change ->
    // the contributors run again with what they wrote themselves (a document component that edits the text as it
    // commits, as XML's tag synchronizer renaming an end tag after its start tag), until they write nothing more
    var pass = change
    var seen = change.novelty.size
    repeat(MAX_PASSES) {
      val contributors = asOf(pass.dbAfter) { ContributorEntity.all().map { it.contributor } }
      if (contributors.isEmpty()) return@addInChangeHook
      val scope = ContributorScope(this, pass.dbBefore, pass.dbAfter)
      contributors.forEach { scope.it(pass.novelty) }
      val now = (mut as? Transaction)?.commit() ?: return@addInChangeHook
      if (now.novelty.size == seen) return@addInChangeHook
      pass = Change(pass.dbAfter, now.dbAfter, Novelty(now.novelty.datoms.subList(seen, now.novelty.size)))
      seen = now.novelty.size
    }
  }
}
