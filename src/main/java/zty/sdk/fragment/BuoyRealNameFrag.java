package zty.sdk.fragment;

/**
 * One of the SDK's other screens, which this project does not have.
 */
public class BuoyRealNameFrag extends BaseFragment {
}
