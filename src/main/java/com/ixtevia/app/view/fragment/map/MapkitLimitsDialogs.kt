/*
 * Two alert dialogs for the Yandex map, shown on the fragment's activity; a detached fragment has
 * no activity, so nothing is shown.
 */
package com.ixtevia.app.view.fragment.map

import androidx.fragment.app.Fragment
import com.ixtevia.app.view.activity.showAlertDialog

/** The Yandex map's daily limit of users is used up. */
internal fun showLimitReachedDialog(fragment: Fragment) {
    fragment.activity?.showAlertDialog(
        title = "Яндекс карта",
        message = "Дневной лимит пользователей Яндекс карты исчерпан. Попробуйте завтра.",
        actionMessage = "Хорошо",
    )
}

/** The limit of the Yandex map could not be checked. */
internal fun showLimitsError(fragment: Fragment, e: Throwable) {
    fragment.activity?.showAlertDialog(
        title = "Яндекс карта",
        message = "Не удалось проверить доступность Яндекс карты: ${e.message ?: e.javaClass.simpleName}",
        actionMessage = "Хорошо",
    )
}
