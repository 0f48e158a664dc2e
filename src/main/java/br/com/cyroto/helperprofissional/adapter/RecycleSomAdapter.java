/*
 * Shows a list of Som items as rows with a name and a checkbox, and leaves at most one item
 * checked after each tap. Binding writes the item's text and checked state into the row and
 * installs a click handler on the whole row. That handler flips the tapped item, clears every
 * other item, then calls notifyDataSetChanged so all rows rebind from the list. An optional
 * listener is told the tapped position afterwards.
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
import br.com.cyroto.helperprofissional.extras.RecyclerViewOnClickListenerHack;
import br.com.cyroto.helperprofissional.model.Som;

import java.util.List;

public class RecycleSomAdapter extends RecyclerView.Adapter<RecycleSomAdapter.ViewHolder>{
    private Context context;
    private LayoutInflater inflater;
    /**
     * The checked flags live in these Som objects, not in the views, so recycled rows get their
     * correct state back on each bind.
     */
    private List<Som> itens;
    RecyclerViewOnClickListenerHack recyclerViewOnClickListenerHack;
    public RecycleSomAdapter(Context c, List<Som> objects){
        context = c;
        itens = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.item_som, viewGroup, false);
        ViewHolder mvh = new ViewHolder(v);
        return mvh;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        CheckBox checkbox;
        public ViewHolder(View itemView) {
            super(itemView);
            nome = (TextView) itemView.findViewById(R.id.nome);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Som item = itens.get(i);
        prepare(viewHolder, item, i);
    }


    private void prepare(final ViewHolder viewHolder, final Som item, final int i){
        //inicia Campos
        viewHolder.nome.setText(item.toString());
        viewHolder.checkbox.setChecked(item.isChecked());
        viewHolder.checkbox.setOnCheckedChangeListener(null);

        // Coloca um listener de click para a view.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Muda o estado do checkbox ao clique da view.
                viewHolder.checkbox.setChecked(!viewHolder.checkbox.isChecked());
                // Worked example with three unchecked items: tapping index 1 sets item 1 to true
                // and items 0 and 2 to false; tapping index 1 again sets it back to false, leaving
                // none checked.
                for(int a = 0; a < itens.size(); a++){
                    if(a == i){
                        itens.get(a).setChecked(!itens.get(a).isChecked());
                        viewHolder.checkbox.setChecked(itens.get(a).isChecked());
                    }else{
                        itens.get(a).setChecked(false);
                    }
                }

                // Rebinds every row so the checkboxes of other visible rows show their cleared
                // flags.
                notifyDataSetChanged();
                if(recyclerViewOnClickListenerHack != null){
                    // Receives the bind-time position i rather than getAdapterPosition.
                    recyclerViewOnClickListenerHack.onClickListener(v, i);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return itens.size();
    }

    public RecyclerViewOnClickListenerHack getRecyclerViewOnClickListenerHack() {
        return recyclerViewOnClickListenerHack;
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack recyclerViewOnClickListenerHack) {
        this.recyclerViewOnClickListenerHack = recyclerViewOnClickListenerHack;
    }
}
