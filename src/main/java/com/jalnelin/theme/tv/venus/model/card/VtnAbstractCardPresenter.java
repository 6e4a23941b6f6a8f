/*
 * Base Leanback card presenter: it inflates one fixed layout for every card, makes each card
 * focusable by remote and touch, and forwards every focus gain or loss to a subclass hook. Binding
 * data to the card is left to subclasses.
 */
package com.jalnelin.theme.tv.venus.model.card;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class VtnAbstractCardPresenter extends Presenter {
   protected final Context mContext;
   protected final int cardLayoutRes;

   protected VtnAbstractCardPresenter(Context context, int cardLayoutRes) {
        this.mContext = context;
        this.cardLayoutRes = cardLayoutRes;
   }

   @Override
   public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View cardView = 
               LayoutInflater.from(mContext).inflate(cardLayoutRes, parent, false);

        cardView.setActivated(true);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
             @Override
             public void onFocusChange(View view, boolean isFocused) {
                onVtnFocusChange(view, isFocused);
             }
        });
        return new Presenter.ViewHolder(cardView);
   }

   @Override
   public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
   }

   /**
    * Runs on each focus change of a card created above. Subclasses restyle the card from it.
    */
   protected abstract void onVtnFocusChange(View view, boolean isFocused);

}
