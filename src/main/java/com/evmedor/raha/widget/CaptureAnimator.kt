/*
 * Runs after a piece finishes moving and carries on with the turn. If the move landed on other
 * pieces, each one is marked with chessStatus 1 in mJoinList and its board position is looked up.
 * The capture animation then plays, and the rest of the turn runs when it completes. Otherwise the
 * turn continues at once, and pieces that share the destination cell are spread out. Every input
 * is a shared Ref holder, so values are read when the callback fires, not when the listener is
 * built, and endTheRound is the last call on both paths.
 */
package com.evmedor.raha.widget

import com.evmedor.raha.R
import com.evmedor.raha.widget.ludo.ChessPosition
import com.evmedor.raha.widget.ludo.LudoView
import kotlin.jvm.internal.Ref

internal class CaptureAnimator(
    private val beTreadedChess: Ref.ObjectRef<ArrayList<HashMap<String, Any>>>,
    private val view: LudoMainView,
    private val isAutoMove: Ref.BooleanRef,
    private val movableChess: Ref.ObjectRef<ArrayList<HashMap<String, Any>>>,
    private val sameLocation: Ref.ObjectRef<ArrayList<HashMap<String, Any>>>,
    private val tracks: Ref.ObjectRef<ArrayList<Int>>,
    private val userId: Ref.LongRef,
    private val position: Ref.IntRef,
    private val endPosition: Ref.IntRef
) : LudoView.ChessSelectListener {

    override fun onMoveFinished(chess: ChessPosition?) {
        if (beTreadedChess.element != null && beTreadedChess.element!!.isNotEmpty()) {
            val chessArray = arrayOfNulls<ChessPosition>(beTreadedChess.element!!.size)
            for (i in beTreadedChess.element!!.indices) {
                val chessInfo = view.parseChessInfo(beTreadedChess.element!![i])
                // Finds the captured piece's owner by airportId and then the piece by id; each
                // break stops at the first match.
                for (vo in view.mJoinList) {
                    if (vo.airportId == chessInfo.airportId) {
                        for (piece in vo.flightChessInfoList) {
                            if (piece.id == chessInfo.id) {
                                piece.chessStatus = 1
                                break
                            }
                        }
                        break
                    }
                }
                // Positions keep the order of beTreadedChess, so the animation gets one entry per
                // captured piece.
                chessArray[i] = view.findChessPosition(chessInfo.airportId.toInt(), chessInfo.id.toInt())
            }
            view.findViewById<LudoView>(R.id.ludo).animateCapturedChess(chessArray, object : LudoView.ChessSelectListener {
                override fun onMoveFinished(chess: ChessPosition?) {
                    // This is the same follow-up as the no-capture path, except that
                    // showCanMoveChess runs here only when auto-moving while online.
                    if (isAutoMove.element) {
                        if (view.mImOffline) {
                            view.autoMoveWhen(isAutoMove.element)
                        } else {
                            view.showCanMoveChess(movableChess.element, userId.element, position.element)
                        }
                    } else {
                        if (movableChess.element != null && movableChess.element!!.isNotEmpty()) {
                            view.autoMove()
                        }
                    }
                    view.endTheRound(movableChess.element, userId.element, endPosition.element)
                }
            })
        } else {
            if (isAutoMove.element) {
                if (view.mImOffline) {
                    view.autoMoveWhen(isAutoMove.element)
                }
            } else {
                if (movableChess.element != null && movableChess.element!!.isNotEmpty()) {
                    view.autoMove()
                }
            }
            if (sameLocation.element != null && sameLocation.element!!.isNotEmpty()) {
                // A single piece needs no rearranging; for example, two pieces on one cell give a
                // two-entry array to arrangeSameLocation.
                if (sameLocation.element!!.size > 1) {
                    val chessArray = arrayOfNulls<ChessPosition>(sameLocation.element!!.size)
                    for (i in sameLocation.element!!.indices) {
                        val info = view.parseChessInfo(sameLocation.element!![i])
                        val chessPosition = view.findChessPosition(info.airportId.toInt(), info.id.toInt())
                        chessArray[i] = chessPosition
                    }
                    val ludo = view.findViewById<LudoView>(R.id.ludo)
                    // The last tracks entry is used as the shared cell's index, so tracks must be
                    // non-empty here or the lookup throws.
                    val index = tracks.element[tracks.element.size - 1]
                    ludo.arrangeSameLocation(chessArray, index)
                }
            }
            if (!view.mImOffline) {
                view.showCanMoveChess(movableChess.element, userId.element, position.element)
            }
            view.endTheRound(movableChess.element, userId.element, endPosition.element)
        }
    }
}
