/*
 * Builds an error notification in the given change scope from a ClangFormatException. The
 * notification is titled "ClangFormat error", and its body is the exception message followed by
 * advice to simplify .clang-format.
 */
package fleet.language.cpp

import com.jetbrains.rhizomedb.ChangeScope

import fleet.cpp.common.ClangFormatException
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.createErrorNotification

internal class ClangFormatIndenterGetStyleForFileClosure1x2(private val e: ClangFormatException) : (ChangeScope) -> NotificationEntity {
    override fun invoke(changeScope: ChangeScope): NotificationEntity {
        return changeScope.createErrorNotification(
            "${e.message}!\nTry simplifying .clang-format, we might lack support for new ClangFormat features",
            "ClangFormat error",
        )
    }
}
