/*
 * Handles the dice dialog: a timeout marks the local player offline, and each roll is either acted
 * on, dropped or added to the player's dice.
 */
package com.evmedor.raha.widget

import com.evmedor.raha.activity.dialog.DiceDialog
import kotlin.jvm.internal.Ref

internal class DiceListener(
    private val view: LudoMainView,
    private val userId: Ref.LongRef,
    private val isAutoMove: Ref.BooleanRef
) : DiceDialog.DiceListener {

    override fun onTimeout() {
        view.mImOffline = true
        view.mMyAvatar?.setOffline(true)
    }

    override fun onResult(num: Int) {
        if (num < 1) {
            return
        } else if (view.mDiceList.size == 0 && num != 6) {
            when {
                view.mICanMoveChess.size == 1 -> {
                    view.mHandler?.postDelayed({
                        if (view.mICanMoveChess.isNotEmpty()) {
                            view.chooseMove(view.mICanMoveChess[0].id, num.toLong(), null)
                        }
                    }, 800)
                    return
                }
                view.mICanMoveChess.isEmpty() -> return
            }
        } else if (view.mICanMoveChess.size == 0 && num != 6) {
            return
        }
        view.addDiceToPlayer(num, userId.element)
        view.mDiceList.add(num)

        // When offline, a non-6 roll is spent at once by clearing the dice and auto-moving.
        if (view.mImOffline && num != 6 && view.mICanMoveChess.isNotEmpty()) {
            view.mLlMyDice?.removeAllViews()
            view.mDiceList.clear()
            view.autoMoveWhen(isAutoMove.element)
        }
    }
}
