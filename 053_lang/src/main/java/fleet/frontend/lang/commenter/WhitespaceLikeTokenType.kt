package fleet.frontend.lang.commenter

/** Marks token types that commenting treats like whitespace. */
interface WhitespaceLikeTokenType
