package com.evmedor.raha.widget

import com.evmedor.raha.widget.ludo.ChessPiece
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

    /**
     * Runs after a move animation. It first picks the next move, then either shows the rank or
     * ends the round, never both.
     */
    override fun onMoveFinished(chess: ChessPiece) {
        // In auto-move mode, an offline player keeps auto-moving, while an online one gets the
        // movable pieces highlighted.
        if (isAutoMove.element) {
            if (view.mImOffline) {
                callAutoMoveWhen(view, isAutoMove.element)
            } else {
                callHighlightMovable(view, movableChess.element, userId.element, position.element)
            }
        } else {
            // Outside auto-move, a follow-up move runs only when some piece can still move.
            if (movableChess.element != null && movableChess.element!!.isNotEmpty()) {
                callAutoMove(view)
            }
        }
        if (showRank.element) {
            callShowRankResult(view)
        } else {
            callEndRound(view, movableChess.element, userId.element, endPosition.element)
        }
    }
}
