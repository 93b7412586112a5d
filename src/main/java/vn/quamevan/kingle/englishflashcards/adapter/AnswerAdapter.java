/*
 * Shows the answer choices for one question and tracks which row the user tapped. A tap stores the
 * row's position in selectAnswer and then reports it to the OnClickAnswer callback, which can call
 * isCorrectAnswer() right away. After setShowAnswer(true), the next bind paints the correct row in
 * the primary colour with white text and a wrong pick in light red with red text.
 */
package vn.quamevan.kingle.englishflashcards.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.quamevan.kingle.englishflashcards.R;
import vn.quamevan.kingle.englishflashcards.model.Entry;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.MyViewHolder> {

    /**
     * Position of the last tapped row. It is 0 until a tap happens, so isCorrectAnswer() before
     * any tap is true only when correctAnswer is 0.
     */
    private int selectAnswer;
    /**
     * Index into words of the right choice, fixed at construction.
     */
    private int correctAnswer;

    private List<Entry> words;
    private boolean isShowAnswer;
    private OnClickAnswer onClickAnswer;

    public AnswerAdapter(List<Entry> entries, int correctAnswer,OnClickAnswer onClickAnswer) {
        this.words = entries;
        this.correctAnswer = correctAnswer;
        this.onClickAnswer = onClickAnswer;
    }


    @Override
    public int getItemCount() {
        return words.size();
    }

    public boolean isCorrectAnswer(){
        return selectAnswer==correctAnswer;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvAnswer.setText(words.get(position).getVocabulary());
        // The last row gets the drawable with rounded bottom corners so the list ends on a rounded
        // edge; every other row gets the flat colour.
        if(position==words.size()-1){
            holder.viewContain.setBackgroundResource(R.drawable.sh_rec_whitesmoke_radius_bottom);
        }else {
            holder.viewContain.setBackgroundResource(R.color.colorWhiteSmoke);
        }
        // When selectAnswer equals correctAnswer only the first branch runs, so a right pick is
        // shown in the correct colours.
        if(isShowAnswer){
            if(position==correctAnswer ){
                holder.tvAnswer.setBackgroundResource(R.color.colorPrimary);
                holder.tvAnswer.setTextColor(Color.WHITE);
            }else if(position==selectAnswer){
                holder.tvAnswer.setBackgroundResource(R.color.redLight);
                holder.tvAnswer.setTextColor(Color.RED);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

         return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer,parent,false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvAnswer;
        View viewContain;
        MyViewHolder(View itemView) {
            super(itemView);
            tvAnswer=itemView.findViewById(R.id.tv_answer);
            viewContain=itemView.findViewById(R.id.view_contain);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Stored before the callback so the listener sees the new selection through
            // isCorrectAnswer().
            selectAnswer=getAdapterPosition();

            onClickAnswer.onItemClick(getAdapterPosition());
        }
    }

    /**
     * Only sets the flag. Rows take the answer colours when they are next bound, for example after
     * notifyDataSetChanged().
     */
    public void setShowAnswer(boolean showAnswer) {
        isShowAnswer = showAnswer;
    }
    public interface OnClickAnswer {
        void onItemClick(int position);

    }

}
