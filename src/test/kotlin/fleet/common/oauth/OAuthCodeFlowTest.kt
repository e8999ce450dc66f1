package fleet.common.oauth

import io.ktor.http.Url
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class OAuthCodeFlowTest {
  @Test
  fun s256MatchesPkceExample() {
    assertEquals("E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM", s256("dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWFOEjXk"))
  }

  @Test
  fun verifierIsUnpaddedBase64Url() {
    val verifier = generateRandomVerifier()
    assertEquals(43, verifier.length)
    assertEquals(true, verifier.all { it.isLetterOrDigit() || it == '-' || it == '_' })
  }

  @Test
  fun codeFlowUrlCarriesChallengeAndState() {
    val url = Url(codeFlowUrl(OAuthServer.JBA("https://auth.example", "client"), listOf("openid", "offline_access"),
                              "http://localhost:10010/cb", "challenge", "st"))
    assertEquals("code", url.parameters["response_type"])
    assertEquals("S256", url.parameters["code_challenge_method"])
    assertEquals("challenge", url.parameters["code_challenge"])
    assertEquals("st", url.parameters["state"])
    assertEquals("openid offline_access", url.parameters["scope"])
  }

  @Test
  fun idTokenThatIsNoJwtGivesNull() {
    assertNull(deserializeOauthIdToken("not-a-token"))
    assertNull(deserializeOauthIdToken(null))
  }
}
