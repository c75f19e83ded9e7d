/*
 * Runs when a piece finishes moving and gives the same follow-up as CaptureAnimator's capture
 * completion: it auto-moves offline or shows the movable pieces online. It then either shows the
 * ranking or ends the round, as showRank decides. All inputs are shared Ref holders, read when the
 * callback fires.
 */
package com.evmedor.raha.widget

import com.evmedor.raha.widget.ludo.ChessPosition
import com.evmedor.raha.widget.ludo.LudoView
import kotlin.jvm.internal.Ref

internal class TurnEndListener(
    private val isAutoMove: Ref.BooleanRef,
    private val view: LudoMainView,
    private val movableChess: Ref.ObjectRef<ArrayList<HashMap<String, Any>>>,
    private val userId: Ref.LongRef,
    private val position: Ref.IntRef,
    private val showRank: Ref.BooleanRef,
    private val endPosition: Ref.IntRef
) : LudoView.ChessSelectListener {

    override fun onMoveFinished(chess: ChessPosition?) {
        if (isAutoMove.element) {
            if (view.mImOffline) {
                view.autoMoveWhen(isAutoMove.element)
            } else {
                view.showCanMoveChess(movableChess.element, userId.element, position.element)
            }
        } else {
            // When not auto-moving, autoMove is called only if some piece can still move.
            if (movableChess.element != null && movableChess.element!!.isNotEmpty()) {
                view.autoMove()
            }
        }
        if (showRank.element) {
            view.showRankResult()
        } else {
            view.endTheRound(movableChess.element, userId.element, endPosition.element)
        }
    }
}
