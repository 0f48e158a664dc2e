/*
 * The adapter writes ticks straight into the caller's Selector items, so the caller reads the
 * choices from its own list and not from the views. onBindViewHolder sets each row's checkbox from
 * its item. A click on the row or on the box flips the item's flag and then sets the box to the
 * new flag.
 */
package br.com.cyroto.helperprofissional.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.model.Selector;

import java.util.List;

/**
 * Multiple-choice list of Selector items, in item_som rows: a tap on a row toggles its item.
 */
public class RecycleSelectorAdapter extends RecyclerView.Adapter<RecycleSelectorAdapter.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Kept by reference and never copied, so the ticks are visible to whoever passed the list.
     */
    private List<? extends Selector> itens;

    public RecycleSelectorAdapter(Context c, List<? extends Selector> objects) {
        itens = objects;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.item_som, viewGroup, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nome;
        CheckBox checkbox;

        public ViewHolder(View itemView) {
            super(itemView);
            nome = (TextView) itemView.findViewById(R.id.nome);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkBox);
            // The row and the box share one handler, so a tap anywhere on the row toggles it.
            itemView.setOnClickListener(this);
            checkbox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Selector item = itens.get(getAdapterPosition());
            // A click on the box has already toggled it; setting the box from the item's new flag
            // keeps the two equal either way.
            item.setChecked(!item.isChecked());
            checkbox.setChecked(item.isChecked());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Selector item = itens.get(i);
        // The row label is the item's toString.
        viewHolder.nome.setText(item.toString());
        viewHolder.checkbox.setChecked(item.isChecked());
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }
}
