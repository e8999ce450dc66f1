package fleet.frontend.editor

import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.new
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

private data class PlainTextSearch(override val eid: EID) : BaseTextSearch {
  companion object : EntityType<PlainTextSearch>(PlainTextSearch::class, ::PlainTextSearch, BaseTextSearch)
}

class BaseTextSearchTest {
  @Test
  fun `a query set through the property reads back through the mixin attribute`() {
    val db = Database()
    val search = db.change {
      new(PlainTextSearch) { it[BaseTextSearch.queryAttr] = TextSearchQuery(text = "old") }
    }
    db.change { search.query = TextSearchQuery(text = "new", order = 2) }
    db.read {
      assertEquals(TextSearchQuery(text = "new", order = 2), search[BaseTextSearch.queryAttr])
      assertNull(search.currentQueryInHistory)
    }
  }

  @Test
  fun `the history position is kept until it is cleared`() {
    val db = Database()
    val search = db.change {
      new(PlainTextSearch) { it[BaseTextSearch.queryAttr] = TextSearchQuery() }
    }
    db.change { search.currentQueryInHistory = "foo" }
    db.read { assertEquals("foo", search.currentQueryInHistory) }
    db.change { search.currentQueryInHistory = null }
    db.read { assertNull(search.currentQueryInHistory) }
  }
}
