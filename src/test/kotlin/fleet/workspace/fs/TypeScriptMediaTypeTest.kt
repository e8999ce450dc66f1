package fleet.workspace.fs

import com.jetbrains.rhizomedb.Database
import fleet.common.language.FileNameMatcher
import fleet.common.language.detectMediaType
import fleet.frontend.language.registerMediaType
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.javascript.JSPlugin
import fleet.language.javascript.tsId
import fleet.plugins.javascript.common.TYPESCRIPT_MEDIA_TYPE
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class TypeScriptMediaTypeTest {
  @Test
  fun `a ts file has the media type of the TypeScript language beside the workspace's default matchers`() {
    // The defaults gave .ts a media type of their own, of no language, as high as TypeScript's: which one a file got
    // hung on the order of the two registrations.
    val db = Database()
    db.change {
      val scope = ContributionScopeImpl(this, PluginScope(JSPlugin, EmptyCoroutineContext))
      scope.fileNameMatchersExt()
      scope.registerMediaType(arrayOf(FileNameMatcher.Extension("ts")), TYPESCRIPT_MEDIA_TYPE, tsId, displayName = "TypeScript")
    }
    assertEquals(listOf(TYPESCRIPT_MEDIA_TYPE), db.read { detectMediaType("app.ts", null).toList() })
  }

  @Test
  fun `a matcher with capitals registered twice detects its file once`() {
    val db = Database()
    repeat(2) {
      db.change { ContributionScopeImpl(this, PluginScope(JSPlugin, EmptyCoroutineContext)).registerMediaType(arrayOf(FileNameMatcher.Name("Pipfile")), TYPESCRIPT_MEDIA_TYPE) }
    }
    assertEquals(listOf(TYPESCRIPT_MEDIA_TYPE), db.read { detectMediaType("Pipfile", null).toList() })
  }
}
