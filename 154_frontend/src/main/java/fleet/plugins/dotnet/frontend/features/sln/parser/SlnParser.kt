/*
 * Builds a PSI tree for solution-file text from a token stream. The file is split into a header
 * node and a body node. The body scans for project blocks and global blocks, and either may
 * contain sections whose lines become property elements with a left and right part. All methods
 * share one PsiBuilder and move it forward token by token. Each loop stops at its closing token or
 * at the end of input, and tokens that no rule matches are eaten so the scan keeps moving.
 */
package fleet.plugins.dotnet.frontend.features.sln.parser

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lang.treeBuilt
import fleet.com.intellij.psi.tree.IElementType
import fleet.plugins.dotnet.frontend.features.psi.parser.parse
import fleet.plugins.dotnet.frontend.features.psi.parser.tryEatToken
import fleet.plugins.dotnet.frontend.features.psi.parser.tryParse

class SlnParser : PsiParser, LightPsiParser {
  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    // parseLight must run first so that the builder holds the finished tree that treeBuilt
    // returns.
    parseLight(root, builder)
    return builder.treeBuilt
  }

  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    // Only the file element is accepted as a root; any other element type fails at once.
    when (root) {
      SlnNode.FILE -> {
        builder.parse(SlnNode.FILE) {
          // The header runs first so its version lines are wrapped in their own nodes before the
          // body scan starts eating unknown tokens.
          parseFileHeader(builder)
          parseFileBody(builder)
        }
      }
      else -> error("unknown root $root in parsing request")
    }
  }

  private fun tryParseGlobal(builder: PsiBuilder): Boolean {
    if (builder.tokenType == SlnToken.global) {
      return builder.tryParse(SlnNode.GLOBAL) {
        eatToken(builder)
        // The endGlobal token is eaten inside the GLOBAL node. If it is missing, the loop runs to
        // the end of input.
        while (builder.tokenType != null && !builder.tryEatToken(SlnToken.endGlobal)) {
          if (!tryParseSomeSection(builder)) {
            eatToken(builder)
          }
        }
        true
      }
    }
    return false
  }

  private fun tryParseSomeSection(builder: PsiBuilder): Boolean {
    when (builder.tokenType) {
      // Each section kind is paired with its own closing token, so a project section cannot be
      // closed by endGlobalSection.
      SlnToken.globalSection -> parseSection(builder, SlnNode.GLOBAL_SECTION, SlnToken.endGlobalSection)
      SlnToken.projectSection -> parseSection(builder, SlnNode.PROJECT_SECTION, SlnToken.endProjectSection)
      else -> return false
    }
    return true
  }

  private fun parseSection(builder: PsiBuilder, sectionSlnNode: SlnNodeType, endToken: SlnTokenType) {
    builder.parse(sectionSlnNode) {
      eatToken(builder)

      tryParseSectionAttribute(builder)
      if (builder.tryEatToken(SlnToken.eq)) {
        // The four section kinds are tried in order, and each match is remapped. If none matches,
        // nothing is consumed and the rest of the line falls through to the property loop below.
        if (!builder.tryEatRemapToken(SlnToken.preProject) && !builder.tryEatRemapToken(
            SlnToken.postProject) && !builder.tryEatRemapToken(SlnToken.preSolution) && !
            builder.tryEatRemapToken(SlnToken.postSolution)) {
          // not a known section
        }
      }

      // Everything up to the closing token is split into property elements; a line that fails to
      // parse is rolled back and its first token is eaten so the loop moves on.
      while (builder.tokenType != null && !builder.tryEatToken(endToken)) {
        // For "A = B" followed by a newline, the name takes the tokens before "=", the "=" is
        // eaten, and everything up to the newline becomes PROPERTY_RIGHT. If the closing token
        // comes before any "=", the name fails and the property is not kept.
        val parsed = builder.tryParse(SlnNode.SECTION_PROPERTY) {
          if (tryParsePropertyName(builder, endToken)) {
            builder.tryEatToken(SlnToken.eq)

            // A name and "=" with nothing after them before the closing token still counts as a
            // failed property.
            if (builder.tokenType != null && builder.tokenType != endToken) {
              builder.parse(SlnNode.PROPERTY_RIGHT) {
                eatToNewLine(builder)
              }
              return@tryParse true
            }
          }
          return@tryParse false
        }
        if (!parsed) {
          eatToken(builder)
        }
      }
    }
  }

  private fun tryParsePropertyName(builder: PsiBuilder, endToken: SlnTokenType): Boolean {
    return builder.tryParse(SlnNode.PROPERTY_LEFT) {
      // Stops on "=" without eating it, so the caller can consume it outside the name node.
      while (builder.tokenType != null && builder.tokenType != endToken) {
        if (builder.tokenType == SlnToken.eq) {
          return@tryParse true
        }
        eatToken(builder)
      }
      return@tryParse false
    }
  }

  private fun tryParseGlobalSection(builder: PsiBuilder): Boolean {
    if (builder.tokenType == SlnToken.globalSection) {
      return builder.tryParse(SlnNode.GLOBAL_SECTION) {
        eatToken(builder)
        tryParseSectionAttribute(builder)

        while (builder.tokenType != null && !builder.tryEatToken(SlnToken.endGlobalSection)) {
          eatToken(builder)
        }
        true
      }
    }
    return false
  }

  /**
   * Wraps a parenthesised attribute, eating everything through the matching right parenthesis. If
   * that parenthesis is missing, it runs to the end of input.
   */
  private fun tryParseSectionAttribute(builder: PsiBuilder): Boolean {
    return if (builder.tokenType == SlnToken.lParenth) {
      builder.parse(SlnNode.SECTION_ATTRIBUTE) {
        eatToken(builder)

        while (builder.tokenType != null && !builder.tryEatToken(SlnToken.rParenth)) {
          eatToken(builder)
        }
      }
      true
    }
    else {
      false
    }
  }

  /**
   * Same as the overload above, but action runs right after the opening parenthesis. Whatever
   * action leaves unread is then skipped up to the right parenthesis.
   */
  private fun tryParseSectionAttribute(builder: PsiBuilder, action: (PsiBuilder) -> Unit): Boolean {
    return if (builder.tokenType == SlnToken.lParenth) {
      builder.parse(SlnNode.SECTION_ATTRIBUTE) {
        eatToken(builder)

        action(builder)

        while (builder.tokenType != null && !builder.tryEatToken(SlnToken.rParenth)) {
          eatToken(builder)
        }
      }
      true
    }
    else {
      false
    }
  }

  private fun parseFileHeader(builder: PsiBuilder): Boolean {
    return builder.parse(SlnNode.FILE_HEADER) {
      // The loop repeats while a pass moved the builder. For example, at offset 0 a format-version
      // line moves the offset to 40, so the loop runs again. If the next pass matches nothing, the
      // offset stays 40 and the loop ends.
      var offset = builder.currentOffset
      // repeat while the builder keeps advancing
      do {
        when (builder.tokenType) {
          SlnToken.formatVersion -> {
            builder.parse(SlnNode.FILE_FORMAT_VERSION) {
              eatToNewLine(builder)
            }
          }
          SlnToken.majorVersionComment -> {
            builder.parse(SlnNode.MAJOR_VERSION) {
              eatToNewLine(builder)
            }
          }
          else -> {
            // The version keywords are contextual, so they are checked as text and then remapped
            // to their own token types. Both checks can match in one pass.
            if (builder.currentIsContextual(SlnToken.visualStudioVersion)) {
              builder.parse(SlnNode.FULL_VERSION) {
                builder.remapCurrentToken(SlnToken.visualStudioVersion)
                eatToNewLine(builder)
              }
            }
            if (builder.currentIsContextual(SlnToken.minimumVisualStudioVersion)) {
              builder.parse(SlnNode.MINIMAL_FULL_VERSION) {
                builder.remapCurrentToken(SlnToken.minimumVisualStudioVersion)
                eatToNewLine(builder)
              }
            }
          }
        }
      } while (offset != builder.currentOffset.also { offset = it })
    }
  }

  private fun parseFileBody(builder: PsiBuilder): Boolean {
    return builder.parse(SlnNode.FILE_BODY) {
      while (!builder.eof()) {
        when (builder.tokenType) {
          SlnToken.project -> {
            tryParseProject(builder)
          }
          SlnToken.global -> {
            tryParseGlobal(builder)
          }
          else -> {
            eatToken(builder)
          }
        }
      }
    }
  }

  private fun tryParseProject(builder: PsiBuilder): Boolean {
    return if (builder.tokenType == SlnToken.project) {
      // Reads Project(...) = name, path, guid, then sections up to endProject. Each piece uses
      // tryEatToken, so a missing piece leaves its node with nothing eaten.
      builder.tryParse(SlnNode.PROJECT) {
        eatToken(builder)
        tryParseSectionAttribute(builder, SlnParserTryParseProjectClosure1x1)
        builder.tryEatToken(SlnToken.eq)

        builder.parse(SlnNode.PROJECT_NAME) {
          builder.tryEatToken(SlnToken.text)
        }
        builder.tryEatToken(SlnToken.comma)

        builder.parse(SlnNode.PROJECT_PATH) {
          builder.tryEatToken(SlnToken.text)
        }
        builder.tryEatToken(SlnToken.comma)

        builder.parse(SlnNode.PROJECT_GUID) {
          builder.tryEatToken(SlnToken.textGuid)
        }

        while (builder.tokenType != null && !builder.tryEatToken(SlnToken.endProject)) {
          if (!tryParseSomeSection(builder)) {
            eatToken(builder)
          }
        }
        true
      }
    }
    else {
      false
    }
  }
}
