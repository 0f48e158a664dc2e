package br.com.cyroto.helperprofissional.fragment;

/**
 * Company tab of AtuacaoActivityOld: the same list as the residence tab, under its own title.
 */
public class FragmentEmpresa extends FragmentResidencia {
}
