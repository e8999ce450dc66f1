package fleet.language.kotlin

import fleet.api.workspace.document.LanguageId
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class KotlinLanguageIdsTest {
  @Test
  fun sourcesAndScriptsAreKotlin() {
    assertTrue(isKotlinLanguage(kotlinId))
    assertTrue(isKotlinLanguage(KotlinScriptId))
  }

  @Test
  fun metadataAndOtherLanguagesAreNot() {
    assertFalse(isKotlinLanguage(KotlinBuiltInId))
    assertFalse(isKotlinLanguage(LanguageId("Rust")))
  }
}
