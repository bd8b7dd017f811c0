/*
 * A single-choice list for the onboarding screens, with one adapter instance showing one kind of
 * choice chosen by the type code given to the constructor. That code fixes the row layout and
 * holder class made in onCreateViewHolder and the cast and styling used in onBindViewHolder, so
 * the two methods must agree on it. Each holder's click handler stores the tapped index in
 * selectedPos, passes that item to the registered clickInterface and rebinds every row. Binding
 * highlights only the row whose index equals selectedPos. Callers read the pick back through
 * getSelectedPos or getSelectedValue.
 */
package com.zaltelio.walkbeforeyourun.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.models.ModelSelection;

import java.util.ArrayList;
import java.util.List;

public class AdapterOnBoardingGenderSelection extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ModelSelection> selectionList;
    List<ModelSelection> getSelectedList;
    /**
     * Fixed for the adapter's lifetime, so every row uses the same layout; the view type argument
     * of onCreateViewHolder is never consulted.
     */
    int typeGet;
    clickInterface anInterfaceObj;
    Activity activity;
    /**
     * -1 means nothing is picked; one index means at most one highlighted row, and a new pick
     * replaces the old one.
     */
    int selectedPos = -1;


    public AdapterOnBoardingGenderSelection(List<ModelSelection> selectionList, Activity activity, int genderSelection) {
        // The list is held by reference, not copied, so setGenderLists edits the caller's own
        // list.
        this.selectionList = selectionList;
        this.typeGet = genderSelection;
        this.activity = activity;
        this.selectedPos = -1;
        getSelectedList = new ArrayList<>();
    }

    /**
     * The listener may stay unset; each click handler checks it for null before calling it.
     */
    public void clickInterface(clickInterface anInterfaceObj) {
        this.anInterfaceObj = anInterfaceObj;
    }

    /**
     * Clears and refills the list given to the constructor, so the caller's list changes too.
     * selectedPos is kept while it lies in the new list; a pick beyond its end is dropped.
     */
    public void setGenderLists(List<ModelSelection> selectionList) {
        // The argument must be a different list object from the held one, since clearing the held
        // list first would also empty the argument before addAll reads it.
        this.selectionList.clear();
        this.selectionList.addAll(selectionList);
        if (selectedPos >= this.selectionList.size()) {
            selectedPos = -1;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        View view;
        // The holder class chosen here must match the cast in onBindViewHolder for the same
        // typeGet: gender and both body types get MyViewHolder, fitness level and breath get
        // MyHolderFitnessLevel, and achieve gets MyHolderAchieve.
        if (typeGet == Constant.GENDER_SELECTION) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_selection, viewGroup, false);
            holder = new MyViewHolder(view);
        } else if (typeGet == Constant.ACHIEVE_SELECTION) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_achieve_selection, viewGroup, false);
            holder = new MyHolderAchieve(view);
        } else if (typeGet == Constant.BODY_TYPE) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_body_type, viewGroup, false);
            holder = new MyViewHolder(view);
        } else if (typeGet == Constant.TARGET_BODY_TYPE) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_body_type, viewGroup, false);
            holder = new MyViewHolder(view);
        } else if (typeGet == Constant.FITNESS_LEVEL || typeGet == Constant.BREATH) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_selection_fitness, viewGroup, false);
            holder = new MyHolderFitnessLevel(view);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_selection, viewGroup, false);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    /**
     * Returns the theme's accent color as a packed color int, used as the background of the
     * selected card.
     */
    public static int getThemeAccentColor (final Context context) {
        final int colorAttr;
        // From Lollipop on the platform attribute is used; earlier releases look up the app's own
        // colorAccent attribute by name in its package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorAttr = android.R.attr.colorAccent;
        } else {
            //Get colorAccent defined for AppCompat
            colorAttr = context.getResources().getIdentifier("colorAccent", "attr", context.getPackageName());
        }
        TypedValue outValue = new TypedValue();
        // Passing true follows attribute references, so outValue.data holds the final value rather
        // than a reference id.
        context.getTheme().resolveAttribute(colorAttr, outValue, true);
        return outValue.data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (typeGet == Constant.GENDER_SELECTION || typeGet == Constant.BODY_TYPE || typeGet == Constant.TARGET_BODY_TYPE) {

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            int grey = ContextCompat.getColor(activity, R.color.blackLight);
            int textColor;


            // Selected row: white text on an accent card. Any other row uses the theme text and
            // card colors, which resets views recycled from a previously selected row.
            if (selectedPos == position) {
                textColor = ContextCompat.getColor(activity, R.color.white);
                myViewHolder.cardMainSelection.setCardBackgroundColor(getThemeAccentColor(activity));
            } else {
                textColor = Constant.getThemeTextColor(activity);
                myViewHolder.cardMainSelection.setCardBackgroundColor(Constant.getThemeCardBackgroundColor(activity));
            }

            ModelSelection modelSelection = selectionList.get(position);

            myViewHolder.tvTitle.setTextColor(textColor);
            myViewHolder.tvTitle.setText(modelSelection.title);
            myViewHolder.img.setImageResource(modelSelection.image);

        } else if (typeGet == Constant.FITNESS_LEVEL) {

            MyHolderFitnessLevel myViewHolder = (MyHolderFitnessLevel) holder;
            int grey = ContextCompat.getColor(activity, R.color.blackLight);
            int textColor;


            // Fitness rows color both the title and the description, and show the model's desc
            // field in tvDes.
            if (selectedPos == position) {
                textColor = ContextCompat.getColor(activity, R.color.white);
                myViewHolder.cardMainSelection.setCardBackgroundColor(getThemeAccentColor(activity));
            } else {
                textColor = Constant.getThemeTextColor(activity);
                myViewHolder.cardMainSelection.setCardBackgroundColor(Constant.getThemeCardBackgroundColor(activity));
            }

            ModelSelection modelSelection = selectionList.get(position);

            myViewHolder.tvTitle.setTextColor(textColor);
            myViewHolder.tvDes.setTextColor(textColor);
            myViewHolder.tvTitle.setText(modelSelection.title);
            myViewHolder.tvDes.setText(modelSelection.desc);

        } else if (typeGet == Constant.BREATH) {

            // Breath rows reuse the fitness holder but hide the title and show the model's title
            // in the description view.
            MyHolderFitnessLevel myViewHolder = (MyHolderFitnessLevel) holder;
            int grey = ContextCompat.getColor(activity, R.color.blackLight);
            int textColor;


            if (selectedPos == position) {
                textColor = ContextCompat.getColor(activity, R.color.white);
                myViewHolder.cardMainSelection.setCardBackgroundColor(getThemeAccentColor(activity));
            } else {
                textColor = Constant.getThemeTextColor(activity);
                myViewHolder.cardMainSelection.setCardBackgroundColor(Constant.getThemeCardBackgroundColor(activity));
            }

            ModelSelection modelSelection = selectionList.get(position);

            myViewHolder.tvTitle.setTextColor(textColor);
            myViewHolder.tvTitle.setVisibility(View.GONE);

            /// Remove description text bold //
            TextViewCompat.setTextAppearance(myViewHolder.tvDes, android.R.style.TextAppearance_Medium);
            // The color is set after the text appearance because that style carries its own text
            // color, which would otherwise replace textColor.
            myViewHolder.tvDes.setTextColor(textColor);
            myViewHolder.tvDes.setText(modelSelection.title);

        } else {
            // The remaining case, reached for ACHIEVE_SELECTION, shows an image plus a checkbox
            // icon that mirrors the selection.
            int grey = ContextCompat.getColor(activity, R.color.blackLight);
            MyHolderAchieve myViewHolder = (MyHolderAchieve) holder;

            ModelSelection modelSelection = selectionList.get(position);

            myViewHolder.tvTitle.setText(modelSelection.title);
            myViewHolder.img.setImageResource(modelSelection.image);
            int textColor;
            // For example, with selectedPos 2, row 2 gets the accent card and the checked icon,
            // and every other row gets the unchecked icon.
            if (selectedPos == position) {
                textColor = ContextCompat.getColor(activity, R.color.white);
                myViewHolder.cardMainSelection.setCardBackgroundColor(getThemeAccentColor(activity));
                myViewHolder.imgChecked.setImageResource(R.drawable.ic_goal_checkbox_checked);
            } else {
                textColor = Constant.getThemeTextColor(activity);
                myViewHolder.cardMainSelection.setCardBackgroundColor(Constant.getThemeCardBackgroundColor(activity));
                myViewHolder.imgChecked.setImageResource(R.drawable.ic_goal_checkbox_unchecked);
            }

            myViewHolder.tvTitle.setTextColor(textColor);

        }

    }

    /**
     * Returns -1 when nothing has been tapped yet.
     */
    public int getSelectedPos() {
        return selectedPos;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView img;
        CardView cardMainSelection;

        public MyViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            cardMainSelection = itemView.findViewById(R.id.cardMainSelection);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is negative while the row has no valid position, for
                    // example during a pending layout; the guard keeps that value out of
                    // selectedPos and out of list indexing.
                    if (getAdapterPosition() >= 0) {
                        selectedPos = getAdapterPosition();
                        // The listener gets the item itself, looked up from the current list at
                        // the new selectedPos.
                        if (anInterfaceObj != null && selectionList != null && selectionList.size()
                                > 0)
                            anInterfaceObj.onItemSelect(selectionList.get(selectedPos));

                        // A full rebind is needed because the previously highlighted row, wherever
                        // it is, must lose its highlight.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Holder for fitness level and breath rows: a title, a description and the card whose
     * background marks selection.
     */
    public class MyHolderFitnessLevel extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDes;
        CardView cardMainSelection;


        public MyHolderFitnessLevel(View itemView) {
            super(itemView);

            tvDes = itemView.findViewById(R.id.tvDes);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            cardMainSelection = itemView.findViewById(R.id.cardMainSelection);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() >= 0) {
                        selectedPos = getAdapterPosition();

                        if (selectedPos >= 0) {

                            if (anInterfaceObj != null && selectionList != null && selectionList.size()
                                    > 0) {
                                anInterfaceObj.onItemSelect(selectionList.get(selectedPos));
                            }

                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder for achieve rows, adding the checkbox image that onBindViewHolder swaps with the
     * selection.
     */
    public class MyHolderAchieve extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView img, imgChecked;
        CardView cardMainSelection;

        public MyHolderAchieve(View itemView) {
            super(itemView);

            imgChecked = itemView.findViewById(R.id.imgChecked);
            img = itemView.findViewById(R.id.img);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            cardMainSelection = itemView.findViewById(R.id.cardMainSelection);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() >= 0) {
                        selectedPos = getAdapterPosition();
                        if (selectedPos >= 0) {
                            if (anInterfaceObj != null && selectionList != null && selectionList.size() > 0)
                                anInterfaceObj.onItemSelect(selectionList.get(selectedPos));
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }


    /**
     * Returns null when nothing is picked; otherwise the item at selectedPos in the current list.
     */
    public ModelSelection getSelectedValue() {
        if (selectedPos >= 0) {
            return selectionList.get(selectedPos);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return selectionList.size();
    }

    /**
     * Callback fired on every tap with the tapped item, including a repeat tap on the row already
     * selected.
     */
    public interface clickInterface {
        void onItemSelect(ModelSelection selection);
    }
}
