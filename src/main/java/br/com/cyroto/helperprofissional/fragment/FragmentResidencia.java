/*
 * Shows a ticked list of service areas in a RecyclerView. The fragment owns one list that the
 * adapter wraps. replaceItens refills that list in place and notifies the adapter once it exists.
 */
package br.com.cyroto.helperprofissional.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.adapter.RecycleSelectorAdapter;
import br.com.cyroto.helperprofissional.model.AreaAtuacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Residence tab of AtuacaoActivityOld: the areas given to replaceItens, with their ticks.
 */
public class FragmentResidencia extends Fragment {

    private List<AreaAtuacao> itens = new ArrayList<>();
    private RecycleSelectorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_atuacao, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the itens instance itself, so later changes to that list reach it.
        adapter = new RecycleSelectorAdapter(getActivity(), itens);
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Works before the view exists too: the list is shown when it is created.
     */
    public void replaceItens(List<AreaAtuacao> areas) {
        // Clearing and refilling keeps the instance the adapter holds; assigning a new list would
        // leave the adapter showing the old one.
        itens.clear();
        itens.addAll(areas);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
