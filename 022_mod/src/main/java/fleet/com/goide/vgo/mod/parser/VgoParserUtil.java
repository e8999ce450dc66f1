/*
 * Hand-written predicates for a generated go.mod parser: each takes the PsiBuilder and nesting
 * level, records errors on the builder and returns whether parsing may go on.
 */
package fleet.com.goide.vgo.mod.parser;

import fleet.com.goide.vgo.mod.VgoTokenTypes;
import fleet.com.goide.vgo.mod.i18n.GoBundle;
import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.WhitespacesAndCommentsBinder;
import fleet.com.intellij.lang.WhitespacesBinders;
import fleet.com.intellij.lang.parser.GeneratedParserUtilBase;
import fleet.com.intellij.psi.TokenType;
import fleet.com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class VgoParserUtil extends GeneratedParserUtilBase {

    /**
     * Attaches COMMENT tokens that follow a module spec to that node's trailing edge.
     */
    public static final WhitespacesAndCommentsBinder COMMENTS_AFTER_MODULE_SPEC =
            WhitespacesBinders.trailingCommentsBinder(TokenSet.create(VgoTokenTypes.COMMENT));

    /**
     * Always returns true, so the enclosing rule still matches and parsing continues after the
     * error is recorded.
     */
    public static boolean reportNoModuleVersion(PsiBuilder builder, int level) {
        String errorText = GoBundle.message("go.go.mod.error.module.version.expected");
        builder.error(errorText);

        return true;
    }

    public static boolean isNotWhiteSpace(@NotNull PsiBuilder builder, int level) {
        // rawLookup(-1) sees the token just before the current one, including whitespace the
        // builder normally skips. At end of input no error is raised.
        if (!builder.eof() && builder.rawLookup(-1) == TokenType.WHITE_SPACE) {
            builder.error(GoBundle.message("go.go.mod.error.no.whitespace.expected"));
            return false;
        }

        return true;
    }
}
