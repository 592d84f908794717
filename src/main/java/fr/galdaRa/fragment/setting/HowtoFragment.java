package fr.galdaRa.fragment.setting;

/**
 * How-to page, shown like any other web page.
 */
public class HowtoFragment extends WebviewFragment
{
}
